package com.jaltelio.QDReader.framework.imageloader;

/**
 * Download progress callback; isComplete marks the last report for a load.
 */
public interface  OnProgressListener {
    /**
     *
     * @param isComplete 是否完成
     * @param percentage 0~100的进度范围
     * @param bytesRead 已读取字节数
     * @param totalBytes 总字节数
     */
    public void onProgress(boolean isComplete,int percentage,long bytesRead,long totalBytes);
}
