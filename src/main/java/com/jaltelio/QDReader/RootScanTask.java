package com.jaltelio.QDReader;

import java.io.File;

/**
 * Scans the card's root folder (the browser's current folder) for book files on a thread of its own; then, on the screen's
 * thread, ends the scan unless it was stopped meanwhile.
 */
class RootScanTask implements Runnable {
    private final FileBrowserActivity activity;
    private boolean scanned;

    RootScanTask(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!scanned) {
            File dir = activity.currentDir;
            activity.scanning = true;
            activity.scanFile(dir);
            scanned = true;
            activity.handler.post(this);
        } else if (activity.scanning) {
            activity.toggleScan();
        }
    }
}
