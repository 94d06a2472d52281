// Stand-in for the Tencent downloader (com.tencent.downloader), which no registry serves: what a download task
// reports of itself.
package com.tencent.downloader.task;

public interface DownloaderTask {
    String getUrl();

    String getSaveDir();

    String getSavePath();

    String getFileType();

    long getTotalLength();

    long getReceivedLength();

    String getSpeed();

    int getResultCode();

    int getErrorCode();

    String getErrorMsg();
}
