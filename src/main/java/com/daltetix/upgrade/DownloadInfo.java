/*
 * Mutable holder that FileDownloader fills on its I/O thread while a download runs and reads back
 * on the main thread, where progress, total size and speed go to the handler.
 */
package com.daltetix.upgrade;

import java.io.File;

/**
 * State of one FileDownloader download, handed to the handler on each progress step.
 */
public class DownloadInfo {
    private File file;
    private long fileSize;
    private long currentSize;
    /**
     * Bytes per second, measured over the whole seconds elapsed since the copy began.
     */
    private long speed;
    /**
     * Whole percent, from bytes written times 100 over the declared total.
     */
    private int progress;
    private Throwable errorMsg;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setErrorMsg(Throwable errorMsg) {
        this.errorMsg = errorMsg;
    }
}
