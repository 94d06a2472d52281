package com.jaltelio.QDReader.readerengine.download;

import com.jaltelio.QDReader.core.log.QDLog;

/**
 * The handler FileDownloader reports a download to, on the main thread. A failed download is
 * logged unless the handler overrides onError.
 */
public abstract class DownloadProgressHandler implements DownloadCallBack {
    @Override
    public void onError(Throwable e) {
        QDLog.d("download error ", e == null ? "" : String.valueOf(e.getMessage()));
    }
}
