package com.jaltelio.QDReader;

import com.jaltelio.QDReader.component.report.CmfuTracker;
import com.jaltelio.QDReader.component.report.CmfuTrackerArgsItem;

/** Reports that a pushed message (its id) opened the app, off the screen's thread. */
class MessageTrackThread extends Thread {
    private final long msgId;

    MessageTrackThread(long msgId) {
        this.msgId = msgId;
    }

    @Override
    public void run() {
        String label = "PushMessage";
        CmfuTracker.CmfuTracker("", true,
                new CmfuTrackerArgsItem(20162001, label),
                new CmfuTrackerArgsItem(20162002, label),
                new CmfuTrackerArgsItem(20162003, String.valueOf(msgId)));
    }
}
