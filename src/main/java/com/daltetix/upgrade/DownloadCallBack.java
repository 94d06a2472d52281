/*
 * Callbacks for a file download: progress, the finished file, or an error.
 */
package com.daltetix.upgrade;

import java.io.File;

public interface DownloadCallBack {
    void onProgress(int progress, long fileSize, long speed);
    void onCompleted(File file);
    void onError(Throwable t);
}
