package com.jaltelio.QDReader.readerengine.download;

import java.io.File;

/**
 * Receives a download's progress (percent as 0 to 100, total bytes, average bytes per second), its
 * failure, or the finished file.
 */
public interface DownloadCallBack {
    void onProgress(int progress, long fileSize, long speed);//progress 百分数 50

    void onError(Throwable e);

    void onCompleted(File file);
}
