package com.jaltelio.QDReader.readerengine.view.bookEnd;

/** Posted by the reader activity when a login asked for by the book-end page has finished. */
public class BookEndLoginEvent {
    private final boolean success;

    public BookEndLoginEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
