package com.ixlefen.push.event;

/** What happened to a message, as reported to the push server. */
public enum YWPushEventType {
    ARRIVE(1),
    SHOW(2),
    CLICK(3);

    private final int code;

    YWPushEventType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
