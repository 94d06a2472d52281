package com.jaltelio.QDReader.fragment;

import android.content.DialogInterface;

/** Not enough balance for the re-check-in: the charge page opens. */
class RecheckinChargeClickListener implements DialogInterface.OnClickListener {
    private final BookShelfFragment fragment;

    RecheckinChargeClickListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.activity.charge();
    }
}
