package com.jaltelio.QDReader;

import com.jaltelio.QDReader.component.api.DeviceInfoApi;
import com.jaltelio.QDReader.core.network.NetCallback;
import com.jaltelio.QDReader.core.network.trace.TraceHop;

import java.util.List;

/** The ping of the host being checked answered: its report goes into the log, then the host is traced. */
class PingCallback implements NetCallback {
    private final CheckNetworkActivity activity;

    PingCallback(CheckNetworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPingResult(String report) {
        activity.appendTarget(activity.currentHost);
        activity.logBuffer.append(report == null ? "Ping failed\n" : report).append('\n');
        activity.infoView.setText(activity.logBuffer);
        DeviceInfoApi.traceroute(activity.currentHost, activity.traceCallback);
    }

    @Override
    public void onTraceResult(List<TraceHop> hops) {
    }
}
