package com.jaltelio.QDReader;

import android.content.DialogInterface;

import com.jaltelio.QDReader.core.network.QDHttp;

/** Leaving the font screen anyway: the downloads still held are stopped and the screen closes. */
class FontExitConfirmCallback implements DialogInterface.OnClickListener {
    private final FontActivity activity;

    FontExitConfirmCallback(FontActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        for (QDHttp download : activity.downloads) {
            download.cancelAll();
        }
        activity.downloads.clear();
        activity.finish();
    }
}
