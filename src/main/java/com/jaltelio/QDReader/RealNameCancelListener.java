package com.jaltelio.QDReader;

import android.content.DialogInterface;

/** Declining the real-name check closes the screen: a list can't be made without it. */
class RealNameCancelListener implements DialogInterface.OnClickListener {
    private final CreateRecomBookListActivity activity;

    RealNameCancelListener(CreateRecomBookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
