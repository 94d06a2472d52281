// Stand-in for the VideoReport DT SDK (com.tencent.qqlive.module.videoreport), which no registry serves. Analytics:
// nothing is scanned or sent. Sends one event for the SDK.
package com.tencent.qqlive.module.videoreport.dtreport.api;

import java.util.Map;

public interface IDTReport {
    boolean dtEvent(Object object, String eventId, Map<String, String> params, boolean realtime);

    boolean dtEvent(Object object, String eventId, Map<String, String> params, boolean realtime, String appKey);
}
