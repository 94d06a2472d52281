package com.jaltelio.QDReader.core.network.traceroute;

import android.os.Handler;
import android.os.Looper;

import com.jaltelio.QDReader.core.network.QDPing;
import com.jaltelio.QDReader.core.network.trace.TraceHop;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Traces the way to a host with the system's ping: one ping a hop with a growing time to live,
 * each answered by the router where it ran out (or by the host, which ends the trace), at most
 * MAX_HOPS hops. The hops go to the callback on the main thread (null when ping can't run).
 */
public class QDTraceroute {
    private static final int MAX_HOPS = 30;
    private static final Pattern FROM = Pattern.compile("[Ff]rom ([^ :]+)");
    private static final Pattern TIME = Pattern.compile("time=([0-9.]+)");

    public interface CallBack {
        void onTraceResult(List<TraceHop> hops);
    }

    private final String host;
    private final CallBack callBack;

    public QDTraceroute(String host, CallBack callBack) {
        this.host = host;
        this.callBack = callBack;
    }

    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<TraceHop> hops = trace();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onTraceResult(hops);
                    }
                });
            }
        }).start();
    }

    private List<TraceHop> trace() {
        List<TraceHop> hops = new ArrayList<>();
        for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
            long start = System.nanoTime();
            String out = ping(ttl);
            if (out == null) {
                return hops.isEmpty() ? null : hops;
            }
            Matcher from = FROM.matcher(out);
            Matcher time = TIME.matcher(out);
            float ms = time.find() ? Float.parseFloat(time.group(1)) : (System.nanoTime() - start) / 1e6f;
            String address = from.find() ? from.group(1) : null;
            hops.add(new TraceHop(ttl, address, ms));
            // An echo reply (with a time) comes from the host itself: the trace is complete.
            if (out.contains("time=")) {
                break;
            }
        }
        return hops;
    }

    private String ping(int ttl) {
        return QDPing.run("ping", "-c", "1", "-W", "2", "-t", String.valueOf(ttl), host);
    }
}
