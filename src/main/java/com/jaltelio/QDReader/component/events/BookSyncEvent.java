/*
 * Carries a sync result code; only the success value is defined here.
 */
package com.jaltelio.QDReader.component.events;

public class BookSyncEvent {

    public static final int CODE_SYNC_SUCC = 1;

    public int code;

    public BookSyncEvent(int code) {
        this.code = code;
    }
}
