/*
 * Decides which OkHttp calls are measured and opens and closes their NetWorkCallIssue records.
 * setConfig must run first, because with no config shouldTracking returns false for every call.
 * startNetWorkTracking builds the issue and passes it to HookCallPool keyed by the call.
 * finishNetWorkTracking records the response outcome and end time, then removes the issue from
 * HookCallPool.
 */
package com.qq.reader.apm.netmonitor.hook;

import android.text.TextUtils;

import com.qq.reader.apm.netmonitor.config.NetMonitorConfig;
import com.tencent.matrix.util.MatrixLog;

import java.io.IOException;
import java.util.Set;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络跟踪
 */
public class NetWorkTracker {

    /**
     * Static and shared by all calls; a later setConfig replaces it for calls checked afterwards.
     */
    private static NetMonitorConfig netMonitorConfig;

    public static void setConfig(NetMonitorConfig config) {
        netMonitorConfig = config;
    }

    public static boolean shouldTracking(Call call) {
        if (null == netMonitorConfig) {
            MatrixLog.e("YAPM.NetWorkTracker", "netMonitorConfig is null,should not tracking !!!");
            return false;
        }
        HttpUrl httpUrl = call.request().url();
        if (TextUtils.isEmpty(httpUrl.toString())) {
            MatrixLog.e("YAPM.NetWorkTracker", "call %s, url is empty!!!", call.hashCode());
            return false;
        }
        Set<String> blackUrls = netMonitorConfig.getUrlPrefixBlackListSet();
        Set<String> whiteUrls = netMonitorConfig.getUrlPrefixWhiteListSet();
        // When a black list set is present the result is decided here: a matching prefix excludes
        // the call, any other URL is tracked, and the white list is never consulted.
        if (null != blackUrls) {
            for (String prefixFilePath : blackUrls) {
                if (httpUrl.toString().startsWith(prefixFilePath)) {
                    MatrixLog.i("YAPM.NetWorkTracker", "call %1s is abandoned,host is %2s", call.hashCode(), httpUrl.host());
                    return false;
                }
            }
            return true;

        }

        // Only reached with no black list: a white list then tracks just the URLs starting with
        // one of its prefixes, and with neither list every call is tracked.
        if (null != whiteUrls) {
            for (String prefixFilePath : whiteUrls) {
                if (httpUrl.toString().startsWith(prefixFilePath)) {
                    MatrixLog.i("YAPM.NetWorkTracker", "call %1s is abandoned,host is %2s", call.hashCode(), httpUrl.host());
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    static NetWorkCallIssue startNetWorkTracking(Call call) {
        Request request = call.request();
        HttpUrl httpUrl = request.url();
        String host = httpUrl.host();
        String path = httpUrl.encodedPath();
        RequestBody requestBody = request.body();
        long requestBodyLength = 0;
        if (requestBody != null) {
            try {
                // An IOException leaves the length at 0, while OkHttp's -1 for an unknown length
                // is stored unchanged.
                requestBodyLength = requestBody.contentLength();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        NetWorkCallIssue issue = new NetWorkCallIssue();
        issue.setCallStartTime(System.nanoTime());
        issue.setRequestHost(host);
        issue.setRequestAPI(host + path);
        issue.setRequestUrl(request.url().toString());
        issue.setMethod(request.method());
        issue.setmRequestBodyLength(requestBodyLength);
        HookCallPool.putNetWorkIssue(call, issue);
        MatrixLog.d("YAPM.NetWorkTracker", "[startNetWorkTracking] :" + issue.toString());
        return issue;
    }

    static void finishNetWorkTracking(Call call, Response response, NetWorkCallIssue netWorkCallIssue) {
        if (null != response) {
            int code = response.code();
            netWorkCallIssue.setHttpResponseCode(code);
            MatrixLog.d("YAPM.NetWorkTracker", "call %1s,callIssue.getResponseBodyLength()：%2s,response.body():%3s,getmRequestBodyLength():%4s", call.hashCode(), netWorkCallIssue.getResponseBodyLength(), null == response.body() ? Long.MIN_VALUE : response.body().contentLength(), netWorkCallIssue.getmRequestBodyLength());
            // A positive length already on the issue is kept; otherwise the body's declared length
            // is taken, which may be -1 when unknown.
            if (netWorkCallIssue.getResponseBodyLength() <= 0 && null != response.body()) {
                long contentLength = response.body().contentLength();
                netWorkCallIssue.setResponseBodyLength(contentLength);
            }

            if (code >= 200 && code <= 399) {
                netWorkCallIssue.setSucceed(true);
            }
        } else {
            MatrixLog.w("YAPM.NetWorkTracker", "call %s response is null", call.hashCode());
        }

        // The end time is set whether or not a response arrived, so a failed call still gets a
        // call elapsed time.
        netWorkCallIssue.setCallEndTime(System.nanoTime());
        HookCallPool.removeNetWorkIssue(call);

        MatrixLog.d("YAPM.NetWorkTracker", "[finishNetWorkTracking] :" + netWorkCallIssue.toString());
    }
}
