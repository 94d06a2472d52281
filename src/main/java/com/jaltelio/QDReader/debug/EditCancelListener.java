package com.jaltelio.QDReader.debug;

import android.content.DialogInterface;

/** Closes the edit dialog and keeps the stored value. */
class EditCancelListener implements DialogInterface.OnClickListener {
    private final DebugSettingListFragment fragment;

    EditCancelListener(DebugSettingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
