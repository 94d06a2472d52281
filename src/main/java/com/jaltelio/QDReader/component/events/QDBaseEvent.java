package com.jaltelio.QDReader.component.events;

/**
 * Base of the events posted on the shared bus: an event id and the params that go with it.
 */
public class QDBaseEvent {
    private int eventId;
    private Object[] params;

    public QDBaseEvent() {
    }

    public QDBaseEvent(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public Object[] getParams() {
        return params;
    }

    public void setParams(Object[] params) {
        this.params = params;
    }
}
