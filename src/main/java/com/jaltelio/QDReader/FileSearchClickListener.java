package com.jaltelio.QDReader;

import android.view.View;

/** The scan button: starts a scan of the external storage for book files, or stops the one running. */
class FileSearchClickListener implements View.OnClickListener {
    private final FileBrowserActivity activity;

    FileSearchClickListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.scanning) {
            activity.scanType = 0;
        }
        activity.toggleScan();
    }
}
