/*
 * Wraps a caller's OkHttp Callback so that a tracked asynchronous call is finished in
 * NetWorkTracker before the original callback runs. HookOkHttpCall.enqueue creates the wrapper
 * with the issue returned from startNetWorkTracking.
 */
package com.qq.reader.apm.netmonitor.hook;

import com.tencent.matrix.util.MatrixLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 回调后 跟踪NetWorkCallIssue结束
 */
public class HookOKHttpCallback implements Callback {

    //确保回调同一个Callback
    private Callback mOriginCallback;

    private NetWorkCallIssue mNetWorkIssue;

    public HookOKHttpCallback(Callback originCallback, NetWorkCallIssue netWorkIssue) {
        this.mOriginCallback = originCallback;
        mNetWorkIssue = netWorkIssue;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        MatrixLog.e("YAPM.HookOKHttpCallback", "onFailure, call %1s,Exception:%2s", call.hashCode(), e == null ? "" : e.toString());
        if (null != mNetWorkIssue) {
            // Passing a null response leaves the issue's code at zero and its success flag false,
            // so the failed call is recorded as failed.
            NetWorkTracker.finishNetWorkTracking(call, null, mNetWorkIssue);
        }
        if (null != mOriginCallback) {
            mOriginCallback.onFailure(call, e);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (null != mNetWorkIssue) {
            NetWorkTracker.finishNetWorkTracking(call, response, mNetWorkIssue);
        }
        if (null != mOriginCallback) {
            mOriginCallback.onResponse(call, response);
        }
    }
}
