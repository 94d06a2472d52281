package com.ixlefen.library.widgets.event;

/**
 * Bus event asking a page to show one of its dialogs, by id.
 */
public class ShowDialogEvent {
    private final int eventId;

    public ShowDialogEvent(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }
}
