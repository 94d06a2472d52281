/*
 * Event carrying an unlock or lock code, plus optional ad, book and chapter ids and a message.
 */
package com.daltetix.event;

public class ADUnLockEvent {
    public String adId;
    public int code;
    public long qdBookId;
    public long qdChapterId;
    public String msg;
    public static final int CODE_UNLOCK = 1;
    public static final int CODE_LOCK = -1;
    public ADUnLockEvent(int code) {
        this.code = code;
    }

}
