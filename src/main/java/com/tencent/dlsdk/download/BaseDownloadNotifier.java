/*
 * Turns download state changes into messages on the event dispatcher, with the record's
 * downloadTicket as each message's payload. The dispatcher is fetched once in the constructor and
 * kept in handler, so subclasses only call notifyState with a record and its new state.
 */
package com.tencent.dlsdk.download;

import com.tencent.dlsdk.event.EventDispatcher;
import com.tencent.dlsdk.download.info.DownloadInfo;

public abstract class BaseDownloadNotifier {
    /**
     * Set by the constructor before any notifyState call can use it.
     */
    protected EventDispatcher handler;

    protected BaseDownloadNotifier() {
        this.handler = EventDispatcher.getInstance();
    }

    // Only state changes of APK downloads are posted to the dispatcher
    protected void notifyState(DownloadInfo info, DownloadConst.DownloadState state) {
        if (info == null || info.fileType != DownloadConst.FileType.APK) {
            return;
        }

        // Each handled state posts its own message code. INIT has no branch, so an INIT change
        // posts nothing.
        if (state == DownloadConst.DownloadState.PAUSED) {
            handler.sendMessage(handler.obtainMessage(1005, info.downloadTicket));
        } else if (state == DownloadConst.DownloadState.FAIL) {
            handler.sendMessage(handler.obtainMessage(1007, info.downloadTicket));
        } else if (state == DownloadConst.DownloadState.SUCC) {
            handler.sendMessage(handler.obtainMessage(1010, info.downloadTicket));
        } else if (state == DownloadConst.DownloadState.DOWNLOADING) {
            handler.sendMessage(handler.obtainMessage(1003, info.downloadTicket));
        } else if (state == DownloadConst.DownloadState.QUEUING) {
            handler.sendMessage(handler.obtainMessage(1008, info.downloadTicket));
        } else if (state == DownloadConst.DownloadState.DELETED) {
            handler.sendMessage(handler.obtainMessage(1009, info.downloadTicket));
        }
    }
}
