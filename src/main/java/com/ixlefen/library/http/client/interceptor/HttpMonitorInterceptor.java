/*
 * Times each call that passes through the OkHttp chain and reports four values as a string map to
 * the callback held by an HttpMonitorFactory: the elapsed milliseconds, the request URL, the
 * status code and the declared response size. The response is returned unchanged after reporting.
 * Reporting is skipped when the factory or its callback is absent.
 */
package com.ixlefen.library.http.client.interceptor;

import com.ixlefen.library.http.HttpMonitorFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public class HttpMonitorInterceptor implements Interceptor {

    HttpMonitorFactory factory;

    public HttpMonitorInterceptor(HttpMonitorFactory factory) {
        this.factory = factory;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Map<String, String> params = new HashMap<>();

        Request request = chain.request();
        chain.connection();
        // nanoTime is used for the interval because it is monotonic; e.g. a difference of
        // 1,500,000 ns becomes "1" after truncation to milliseconds.
        long start = System.nanoTime();
        Response response;

        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            throw e;
        }


        long time = System.nanoTime() - start;
        long millisecondsConsume = TimeUnit.NANOSECONDS.toMillis(time);
        params.put("millisecondsConsume", millisecondsConsume + "");

        if (request != null) {
            String url = request.url() + "";
            params.put("req_url", url);
        }

        if (response == null) {
            params.put("return_code", "404");
            params.put("resp_size", "0");
        } else {
            ResponseBody responseBody = response.body();
            if (responseBody != null && responseBody.source() != null) {
                // The declared length is reported so the body is not buffered in memory; it is
                // -1 when the server did not declare one.
                long resp_size = responseBody.contentLength();
                params.put("resp_size", resp_size + "");
            }
            params.put("return_code", response.code() + "");
        }

        // Exceptions from proceed are rethrown before this point, so failed calls are never
        // reported.
        if (factory != null && factory.getInterceptor() != null) {
            factory.getInterceptor().onCallback(params);
        }
        return response;
    }
}
