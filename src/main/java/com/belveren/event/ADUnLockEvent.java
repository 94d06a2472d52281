/*
 * Event holding an ad unlock result code (CODE_LOCK or CODE_UNLOCK), with a message, an ad id, and
 * book and chapter ids.
 */
package com.belveren.event;

public class ADUnLockEvent {
    public int code;
    public String msg;
    public String adId;
    public long qdBookId;
    public long qdChapterId;

    public ADUnLockEvent(int code) {
        this.code = code;
    }

    public static final int CODE_LOCK = -1;
    public static final int CODE_UNLOCK = 1;
}
