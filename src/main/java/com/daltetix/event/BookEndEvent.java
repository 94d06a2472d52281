/*
 * Event with a code from the constants 100 to 103. Each constructor sets the code and at most one
 * payload, a message or an arbitrary data object, and leaves the other null.
 */
package com.daltetix.event;

public class BookEndEvent {

    public int code;
    public static final int LOAD_SUCC = 100;
    public static final int LOAD_FAIL = 101;
    public static final int REFRESH = 102;
    public static final int LOAD_TICKET_SUCC = 103;


    public String msg;
    public Object data;

    public BookEndEvent(int code) {
        this.code = code;
    }

    public BookEndEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public BookEndEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
