package com.jaltelio.QDReader.fragment;

import android.content.DialogInterface;

/** The user won't pay for the missed days: the dialog closes. */
class RecheckinRefuseClickListener implements DialogInterface.OnClickListener {
    private final BookShelfFragment fragment;

    RecheckinRefuseClickListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
