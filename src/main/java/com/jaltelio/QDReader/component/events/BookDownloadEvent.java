/*
 * Carries a download result code, success or failure, plus an optional untyped payload. setData
 * returns the same event, so creating it and attaching the payload can be chained.
 */
package com.jaltelio.QDReader.component.events;

public class BookDownloadEvent {
    public static final int CODE_DOWNLOAD_SUCC = 1;
    public static final int CODE_DOWNLOAD_FAIL = 2;
    public int code;
    public Object data;

    public BookDownloadEvent(int code) {
        this.code=code;
    }

    public BookDownloadEvent setData(Object data) {
        this.data = data;
        return this;
    }

    public Object getData() {
        return data;
    }
}
