// Stand-in for the Beacon analytics SDK (com.tencent.beacon), which no registry serves. Analytics: events are
// accepted and dropped. The answer to report(): errorCode 0 means accepted.
package com.tencent.beacon.event.open;

public final class EventResult {
    public static final int SUCCESS = 0;
    public static final int ERROR_NOT_STARTED = 101;

    public final int errorCode;
    public final long eventID;
    public final String errMsg;

    EventResult(int errorCode, long eventID, String errMsg) {
        this.errorCode = errorCode;
        this.eventID = eventID;
        this.errMsg = errMsg;
    }
}
