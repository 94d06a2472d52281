package com.jaltelio.QDReader;

import com.jaltelio.QDReader.component.events.QDBaseEvent;

/** Posted on the bus when the reader's book lists changed (502: a list was made or filled). */
public class BookListEvent extends QDBaseEvent {
    public BookListEvent(int eventId) {
        super(eventId);
    }
}
