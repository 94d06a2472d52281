/*
 * At okhttp's connect step, fills the tracked record for a call with its host, host plus path and
 * full URL, taken from the request as it reaches that step. Other interceptors, untracked calls
 * and null chains pass straight through. The wrapped interceptor always runs last, and its
 * response or exception is returned unchanged.
 */
package com.qq.reader.apm.netmonitor.hook;

import com.tencent.matrix.util.MatrixLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.ConnectInterceptor;

public class HookConnectInterceptor {

    public static Response intercept(final Interceptor interceptor, final Interceptor.Chain chain) throws IOException {

        MatrixLog.d("YAPM.HookConnectInterceptor","intercept hooked");

        if(interceptor instanceof ConnectInterceptor && chain!=null ){
            final Call call = chain.call();
            if(call!=null){
                NetWorkCallIssue netWorkCallIssue = HookCallPool.getNetWorkIssue(call);
                Request request = chain.request();
                if(netWorkCallIssue!=null&&request!=null){
                    HttpUrl httpUrl = request.url();
                    String hostProxy = httpUrl.host();
                    String pathProxy = httpUrl.encodedPath();

                    netWorkCallIssue.setRequestHost(hostProxy);
                    // No scheme or query here, e.g. host "h" and path "/v1/list" give "h/v1/list".
                    netWorkCallIssue.setRequestAPI(hostProxy+pathProxy);
                    netWorkCallIssue.setRequestUrl(httpUrl.toString());
                    MatrixLog.d("YAPM.HookConnectInterceptor","HookConnectInterceptor, call %1s %2s ",call.hashCode(),httpUrl.toString());
                }
            }
        }

        return interceptor.intercept(chain);

    }



}
