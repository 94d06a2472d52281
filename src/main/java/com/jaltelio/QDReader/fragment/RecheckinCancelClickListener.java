package com.jaltelio.QDReader.fragment;

import android.content.DialogInterface;

/** The user won't charge for the re-check-in: the dialog closes. */
class RecheckinCancelClickListener implements DialogInterface.OnClickListener {
    private final BookShelfFragment fragment;

    RecheckinCancelClickListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
