// Stand-in for the Beacon analytics SDK (com.tencent.beacon), which no registry serves. Analytics: events are
// accepted and dropped. How urgently an event is sent.
package com.tencent.beacon.event.open;

public enum EventType {
    NORMAL,
    REALTIME,
    DT_NORMAL,
    DT_REALTIME
}
