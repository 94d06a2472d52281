/*
 * Times each request that passes through an OkHttp chain and reports host, host-plus-path, method,
 * status code and elapsed milliseconds through DataRecordUtils.reportAppMonitorStat. A failed call
 * is reported with code -1 and its message, then rethrown so callers still see the IOException.
 */
package com.daltetix.util.apm.intercepor;

import com.daltetix.util.apm.DataRecordUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Measures each request of the app's HTTP client and reports its host, path, status and time.
 */
public class APMNetworkInterceptor implements Interceptor {
    private static volatile APMNetworkInterceptor sInstance;

    public static APMNetworkInterceptor getInstance() {
        // Double-checked locking: the volatile field lets threads see a built instance without
        // taking the lock.
        if (sInstance == null) {
            synchronized (APMNetworkInterceptor.class) {
                if (sInstance == null) {
                    sInstance = new APMNetworkInterceptor();
                }
            }
        }
        return sInstance;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Map<String, String> map = new HashMap<>();
        map.put("host", request.url().host());
        // Host and path are joined with no separator, so host "a.com" and path "/v1/x" give
        // "a.com/v1/x".
        map.put("api", request.url().host() + request.url().encodedPath());
        map.put("method", request.method());
        try {
            Response response = chain.proceed(request);
            map.put("code", String.valueOf(response.code()));
            // Timing stops when proceed returns, before the response body is read.
            map.put("elapse", String.valueOf(System.currentTimeMillis() - start));
            DataRecordUtils.reportAppMonitorStat(map);
            return response;
        } catch (IOException e) {
            map.put("code", "-1");
            map.put("error", String.valueOf(e.getMessage()));
            map.put("elapse", String.valueOf(System.currentTimeMillis() - start));
            DataRecordUtils.reportAppMonitorStat(map);
            throw e;
        }
    }
}
