/*
 * Mutable holder for one optional response callback, handed to the client's ResponseInterceptor;
 * it stays null until set.
 */
package com.jaltelio.QDReader.framework.network.common;

public class ResponseFactory {
    private IResponseInterceptor interceptor;

    public IResponseInterceptor getInterceptor() {
        return interceptor;
    }

    public void setInterceptor(IResponseInterceptor interceptor) {
        this.interceptor = interceptor;
    }
}
