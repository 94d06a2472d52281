/*
 * Event with a code, optional data and the wall-clock time in milliseconds at which it was built.
 * toString adds nothing over Object's default.
 */
package com.daltetix.event;

public class InitEvent {
    public int code;
    public Object data;
    public long time;

    public InitEvent(int code) {
        this.code = code;
        time = System.currentTimeMillis();
    }

    public InitEvent(int code, Object data) {
        this.code = code;
        this.data = data;
        time = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
