package com.jaltelio.QDReader.components.book;

import android.os.Handler;
import android.os.Looper;

import com.jaltelio.QDReader.component.bll.manager.QDBookShelfSyncManager;

import java.util.concurrent.CopyOnWriteArrayList;

/** Syncs the shelf with the server and tells its listeners, on the main thread, how it went. */
public class BookShelfManager {
    private static final BookShelfManager INSTANCE = new BookShelfManager();
    private final CopyOnWriteArrayList<CloudBookListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long lastSync;

    public static BookShelfManager getInstance() {
        return INSTANCE;
    }

    public void addListener(CloudBookListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CloudBookListener listener) {
        listeners.remove(listener);
    }

    /**
     * The sync manager drops a sync that comes within 5 seconds of the one before; such a call is
     * answered at once, as done.
     */
    public void sync() {
        long now = System.currentTimeMillis();
        if (now - lastSync < 5000) {
            notifySynced(true);
            return;
        }
        lastSync = now;
        QDBookShelfSyncManager.getInstance().SyncBookShelf(new QDBookShelfSyncManager.QDBookShelfAsyncCallBack() {
            @Override
            public void onCompleted(final int errorCode, int timeStamp, String msg) {
                notifySynced(errorCode == 0);
            }
        });
    }

    private void notifySynced(final boolean success) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CloudBookListener listener : listeners) {
                    listener.onCloudBooksSynced(success);
                }
            }
        });
    }
}
