/*
 * Sends reporting-SDK events to Beacon as Beacon events, tagging each one as realtime or normal.
 * Only the four-argument variant reports anything.
 */
package com.daltetix.dt;

import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventType;
import com.tencent.qqlive.module.videoreport.dtreport.api.IDTReport;

import java.util.Map;

public final class QRDTReport implements IDTReport {

    private static final String TAG = "QRDTReport";

    @Override
    public boolean dtEvent(Object o, String code, Map<String, String> params, boolean realtime, String s1) {
        // Returns false and reports nothing.
        return false;
    }

    @Override
    public boolean dtEvent(Object o, String code, Map<String, String> params, boolean realtime) {
        final BeaconEvent.Builder builder = BeaconEvent.builder()
                .withAppKey("YOUR_BEACON_APP_KEY").withCode(code);
        // The realtime flag picks DT_REALTIME or DT_NORMAL, and the call counts as a success only
        // when Beacon returns error code 0.
        return BeaconReport.getInstance().report(builder
                .withType(realtime ? EventType.DT_REALTIME : EventType.DT_NORMAL)
                .withParams(params).build()).errorCode == 0;
    }
}
