/*
 * Closes the clear-cache question and does nothing else; the activity argument is not kept.
 */
package com.jaltelio.QDReader;

import android.content.DialogInterface;

/** Keeps the cache: the question closes. */
class ClearCacheCancelListener implements DialogInterface.OnClickListener {
    ClearCacheCancelListener(MoreActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
