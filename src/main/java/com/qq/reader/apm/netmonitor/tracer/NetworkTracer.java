/*
 * Bridges hooked network calls into Matrix issue reporting. The constructor builds one listener
 * and stores the config in NetWorkTracker's static state. start registers that listener with
 * HookCallPool, and stop unregisters the same instance. Each finished call is turned into JSON and
 * passed to the installed NetPlugin.
 */
package com.qq.reader.apm.netmonitor.tracer;

import com.qq.reader.apm.netmonitor.config.NetMonitorConfig;
import com.qq.reader.apm.netmonitor.hook.HookCallPool;
import com.qq.reader.apm.netmonitor.hook.NetWorkCallIssue;
import com.qq.reader.apm.netmonitor.hook.NetWorkTracker;
import com.qq.reader.apm.netmonitor.listeners.NetworkListener;
import com.qq.reader.apm.netmonitor.plugin.NetPlugin;
import com.tencent.matrix.Matrix;
import com.tencent.matrix.report.Issue;
import com.tencent.matrix.util.MatrixLog;

import org.json.JSONObject;

public class NetworkTracer {

    private static final String TAG = "YAPM.NetworkTracer";

    private final NetMonitorConfig netMonitorConfig;

    /**
     * Kept as one final instance so that unregister removes exactly the object that register
     * added.
     */
    private final NetworkListener networkListener;

    public NetworkTracer(NetMonitorConfig netMonitorConfig) {
        this.netMonitorConfig = netMonitorConfig;
        networkListener = new NetworkListener() {
            @Override
            public void onFinished(NetWorkCallIssue netWorkCallIssue) {
                JSONObject jsonObject = netWorkCallIssue.generateJsonObject();
                MatrixLog.d(TAG, "netIssue:%s", jsonObject.toString());
                NetPlugin netPlugin = Matrix.with().getPluginByClass(NetPlugin.class);
                // With no NetPlugin installed in Matrix, the issue is logged but dropped.
                if (netPlugin == null) {
                    return;
                }
                netPlugin.onDetectIssue(new Issue(jsonObject));
            }
        };

        NetWorkTracker.setConfig(netMonitorConfig);

    }

    public void start() {
        MatrixLog.d(TAG, "start");
        HookCallPool.register(networkListener);
    }

    public void stop() {
        MatrixLog.d(TAG, "stop");
        HookCallPool.unregister(networkListener);
    }


}
