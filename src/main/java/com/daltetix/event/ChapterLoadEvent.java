/*
 * Chapter load result: code 0 marks failure, and 1 and 2 name the source, database or network. An
 * optional data payload is attached through the chainable setData.
 */
package com.daltetix.event;

public class ChapterLoadEvent {
    public static final int CODE_LOAD_FAILED = 0;
    public static final int CODE_LOAD_DB = 1;
    public static final int CODE_LOAD_NET = 2;

    public int code;
    public Object data;

    public ChapterLoadEvent(int code) {
        this.code = code;
    }

    public ChapterLoadEvent setData(Object data) {
        this.data = data;
        return this;
    }

    public Object getData() {
        return data;
    }
}
