/*
 * Event holding a chapter-load code (CODE_LOAD_FAILED, CODE_LOAD_DB or CODE_LOAD_NET) and an
 * optional untyped payload.
 */
package com.belveren.event;

public class ChapterLoadEvent {

    public static final int CODE_LOAD_FAILED = 0;
    public static final int CODE_LOAD_DB = 1;
    public static final int CODE_LOAD_NET = 2;
    public int code;
    public Object data;

    public ChapterLoadEvent(int code) {
        this.code = code;
    }

    /**
     * Returns this, so the payload can be attached in the same expression that constructs the
     * event.
     */
    public ChapterLoadEvent setData(Object obj) {
        this.data = obj;
        return this;
    }

    public Object getData() {
        return data;
    }
}
