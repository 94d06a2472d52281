package com.ixlefen.library.http;

/**
 * Holds the IHeaderInterceptor of the shared client; null until set.
 */
public class HttpHeaderFactory {
    private IHeaderInterceptor headerInterceptor;

    public void setHeaderInterceptor(IHeaderInterceptor headerInterceptor) {
        this.headerInterceptor = headerInterceptor;
    }

    public IHeaderInterceptor getHeaderInterceptor() {
        return headerInterceptor;
    }
}
