package com.jaltelio.QDReader;

import android.os.Environment;
import java.io.File;

/**
 * Scans the external storage for book files on a thread of its own; then, on the screen's
 * thread, ends the scan unless it was stopped meanwhile.
 */
class ExternalScanTask implements Runnable {
    private final FileBrowserActivity activity;
    private boolean scanned;

    ExternalScanTask(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!scanned) {
            File dir = Environment.getExternalStorageDirectory();
            activity.scanning = true;
            activity.scanFile(dir);
            scanned = true;
            activity.handler.post(this);
        } else if (activity.scanning) {
            activity.toggleScan();
        }
    }
}
