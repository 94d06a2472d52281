package com.jaltelio.QDReader.components.book;

/** Hears that the shelf was synced with the server (or that the sync failed). */
public interface CloudBookListener {
    void onCloudBooksSynced(boolean success);
}
