package com.jaltelio.QDReader;

import com.jaltelio.QDReader.component.bll.manager.QDBookShelfSyncManager;

/** The shelf was synced with the account after a login: the shelf page shows it again, on the screen's thread. */
class SyncCallback implements QDBookShelfSyncManager.QDBookShelfAsyncCallBack, Runnable {
    private final MainGroupActivity activity;

    SyncCallback(MainGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(int errorCode, int timeStamp, String msg) {
        activity.runOnUiThread(this);
    }

    @Override
    public void run() {
        activity.refreshBookShelf();
    }
}
