/*
 * Stands in for Call.execute and Call.enqueue: each asks NetWorkTracker whether the URL should be
 * tracked and starts a NetWorkCallIssue if so. The issue is then finished once the call completes,
 * either synchronously in a finally block or asynchronously through HookOKHttpCallback.
 */
package com.qq.reader.apm.netmonitor.hook;

import com.tencent.matrix.util.MatrixLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 代替Call的execute/enqueue执行，并跟踪网络请求事务
 */
public class HookOkHttpCall {

    public static Response execute(Call call) throws IOException {
        MatrixLog.i("YAPM.HookOkHttpCall", "call.execute(),call is:" + call.hashCode());
        Response response = null;
        boolean shouldTracking = NetWorkTracker.shouldTracking(call);
        NetWorkCallIssue callIssue = null;
        if (shouldTracking) {
            callIssue = NetWorkTracker.startNetWorkTracking(call);
        }
        try {
            response = call.execute();
        } catch (IOException e) {
            MatrixLog.e("YAPM.HookOkHttpCall", "call %1s,Exception:%2s", call.hashCode(), e.toString());
            throw e;
        } finally {
            if (shouldTracking && null != callIssue) {
                NetWorkTracker.finishNetWorkTracking(call, response, callIssue);
            }
        }
        return response;
    }

    public static void enqueue(Call call, Callback callback) {
        MatrixLog.i("YAPM.HookOkHttpCall", "call.enqueue(),call is:" + call.hashCode());
        if (NetWorkTracker.shouldTracking(call)) {
            NetWorkCallIssue netWorkCallIssue = NetWorkTracker.startNetWorkTracking(call);
            call.enqueue(new HookOKHttpCallback(callback, netWorkCallIssue));
        } else {
            call.enqueue(callback);
        }
    }
}
