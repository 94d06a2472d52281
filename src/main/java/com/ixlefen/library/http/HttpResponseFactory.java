package com.ixlefen.library.http;

import okhttp3.Interceptor;

/**
 * Holds an interceptor that may inspect or replace every response of the shared client; null until
 * set.
 */
public class HttpResponseFactory {
    private Interceptor interceptor;

    public Interceptor getInterceptor() {
        return interceptor;
    }

    public void setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }
}
