/*
 * Message that carries an integer code, an optional payload and its creation time in milliseconds,
 * which EventLogger subtracts from the current time when it logs.
 */
package com.belveren.bus;

public class Event {
    public int code;
    public long time;
    public Object data;

    public Event(int code) {
        this.code = code;
        this.time = System.currentTimeMillis();
    }

    public Event(int code, Object data) {
        this.code = code;
        this.data = data;
        this.time = System.currentTimeMillis();
    }


    /**
     * Returns Object's default class-and-hash text, which shows none of code, time or data.
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
