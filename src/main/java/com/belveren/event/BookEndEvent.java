/*
 * Event holding a code (LOAD_SUCC, LOAD_FAIL, REFRESH or LOAD_TICKET_SUCC) with an optional
 * message or payload.
 */
package com.belveren.event;

public class BookEndEvent {

    public static final int LOAD_SUCC = 100;
    public static final int LOAD_FAIL = 101;
    public static final int REFRESH = 102;
    public static final int LOAD_TICKET_SUCC = 103;
    public int code;
    public String msg;
    public Object data;

    public BookEndEvent(int code) {
        this.code = code;
    }

    /**
     * Leaves data null, and the Object constructor below leaves msg null, so a receiver should
     * read the field that matches the code.
     */
    public BookEndEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * The payload is untyped, so a receiver has to cast data according to code.
     */
    public BookEndEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
