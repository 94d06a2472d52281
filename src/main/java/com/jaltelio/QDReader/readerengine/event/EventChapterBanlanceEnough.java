package com.jaltelio.QDReader.readerengine.event;

/** Posted by the buy views: whether the balance covers the price of the chapter on show. */
public class EventChapterBanlanceEnough {
    private final boolean enough;

    public EventChapterBanlanceEnough(boolean enough) {
        this.enough = enough;
    }

    public boolean isEnough() {
        return enough;
    }
}
