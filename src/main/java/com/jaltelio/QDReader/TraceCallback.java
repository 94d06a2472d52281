package com.jaltelio.QDReader;

import com.jaltelio.QDReader.core.network.NetCallback;
import com.jaltelio.QDReader.core.network.trace.TraceHop;

import java.util.List;

/** The trace of the host being checked ended: its hops go into the log and the next host is checked. */
class TraceCallback implements NetCallback {
    private final CheckNetworkActivity activity;

    TraceCallback(CheckNetworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPingResult(String report) {
    }

    @Override
    public void onTraceResult(List<TraceHop> hops) {
        activity.onTraceResult(hops);
    }
}
