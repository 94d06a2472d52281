/*
 * Puts per-request headers onto the outgoing OkHttp request before it goes down the chain. The
 * factory's header interceptor is asked with the request tag, the full URL string and the method,
 * and the map it returns decides which headers to set.
 */
package com.ixlefen.library.http.client.interceptor;

import com.ixlefen.library.http.HttpHeaderFactory;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers the factory's interceptor supplies for each request; null values are skipped.
 */
public class HttpHeaderInterceptor implements Interceptor {
    private final HttpHeaderFactory headerFactory;

    public HttpHeaderInterceptor(HttpHeaderFactory headerFactory) {
        this.headerFactory = headerFactory;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A null factory or a factory with no header source is allowed; the request then goes on
        // unchanged.
        if (headerFactory == null || headerFactory.getHeaderInterceptor() == null) {
            return chain.proceed(request);
        }
        Map<String, String> headers = headerFactory.getHeaderInterceptor()
                .getHeaders(request.tag(), request.url().toString(), request.method());
        if (headers == null || headers.isEmpty()) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                // header() replaces any value already set under that name instead of adding a
                // second one, so the supplied map wins over headers set earlier.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
