package com.ixlefen.library.http.client.interceptor;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Logs requests and responses: NONE nothing, BASIC method, url, code and time, HEADERS also the
 * headers, BODY also the first 64 KiB of the response body (read through peekBody, so the caller
 * still gets the whole body).
 */
public class HttpLogInterceptor implements Interceptor {
    private static final String TAG = "YHttp";
    private static final long MAX_BODY = 64 * 1024;

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private volatile Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level == null ? Level.NONE : level;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Level current = level;
        Request request = chain.request();
        if (current == Level.NONE) {
            return chain.proceed(request);
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        if (current != Level.BASIC) {
            Log.d(TAG, request.headers().toString());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + ms + "ms)");
        if (current != Level.BASIC) {
            Log.d(TAG, response.headers().toString());
        }
        if (current == Level.BODY && response.body() != null) {
            ResponseBody peek = response.peekBody(MAX_BODY);
            Log.d(TAG, peek.string());
        }
        return response;
    }
}
