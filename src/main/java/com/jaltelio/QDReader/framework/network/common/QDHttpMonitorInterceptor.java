/*
 * An OkHttp interceptor that times each request passing through it. It reports the elapsed
 * milliseconds, URL, status code and declared response size as strings to the factory's callback.
 * It then returns the response unchanged.
 */
package com.jaltelio.QDReader.framework.network.common;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public class QDHttpMonitorInterceptor implements Interceptor {

    HttpMonitorFactory factory;

    public QDHttpMonitorInterceptor(HttpMonitorFactory httpMonitorFactory) {

        this.factory = httpMonitorFactory;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Map<String, String> map = new HashMap<>();
        Request request = chain.request();
        chain.connection();
        // nanoTime is used because it is monotonic; a difference of 1,500,000,000 ns is reported
        // as "1500".
        long t1 = System.nanoTime();
        Response response = null;
        // If proceeding throws, the exception propagates and no metrics are reported for that
        // request.
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            throw e;
        }
        long t2 = System.nanoTime();

        map.put(HttpMonitorFactory.MILLISECONDSCONSUME, "" + TimeUnit.NANOSECONDS.toMillis((t2 - t1)));
        if (request != null) map.put(HttpMonitorFactory.REQ_URL, "" + request.url());

        if (response == null) {
            map.put(HttpMonitorFactory.RETURN_CODE, "404");
            map.put(HttpMonitorFactory.RESQ_SIZE, "" + 0);
        } else {
            ResponseBody responseBody = response.body();
            if (responseBody != null && responseBody.source() != null) {
                // The declared length is reported so the body is not buffered in memory; it is
                // -1 when the server did not declare one.
                map.put(HttpMonitorFactory.RESQ_SIZE, "" + responseBody.contentLength());
            }
            map.put(HttpMonitorFactory.RETURN_CODE, "" + response.code());
        }

        // The callback is looked up on each request and skipped when none is set, in which case
        // the map is built but discarded.
        if (factory != null && factory.getInterceptor() != null) {
            factory.getInterceptor().onCallback(map);
        }
        return response;
    }
}
