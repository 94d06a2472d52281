package com.daltetix.upgrade;

/**
 * What FileDownloader reports to: progress in percent, the finished file, or the error.
 */
public interface DownloadProgressHandler extends DownloadCallBack {
}
