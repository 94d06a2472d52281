// Stand-in for the VideoReport DT SDK (com.tencent.qqlive.module.videoreport), which no registry serves. Analytics:
// nothing is scanned or sent. Its start.
package com.tencent.qqlive.module.videoreport;

import android.content.Context;

import com.tencent.qqlive.module.videoreport.dtreport.DTReportComponent;

public final class VideoReport {
    private static DTReportComponent sComponent;

    private VideoReport() {
    }

    public static void startWithComponent(Context context, DTReportComponent component) {
        sComponent = component;
    }
}
