package com.ixlefen.library.http;

/**
 * Holds the monitor callback of the shared client; null until set.
 */
public class HttpMonitorFactory {
    private IHttpMonitorInterceptor interceptor;

    public IHttpMonitorInterceptor getInterceptor() {
        return interceptor;
    }

    public void setInterceptor(IHttpMonitorInterceptor interceptor) {
        this.interceptor = interceptor;
    }
}
