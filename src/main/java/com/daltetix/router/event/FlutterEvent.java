package com.daltetix.router.event;

/**
 * Posted sticky when Flutter registers its routes (event id 301).
 */
public class FlutterEvent {
    private int eventId;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }
}
