/*
 * Mutable holder for one optional header interceptor, handed to the client's HeaderInterceptor; it
 * stays null until set.
 */
package com.jaltelio.QDReader.framework.network.common;

public class HeaderFactory {

    private IHeaderInterceptor headerInterceptor;

    public void setHeaderInterceptor(IHeaderInterceptor headerInterceptor) {
        this.headerInterceptor = headerInterceptor;
    }

    public IHeaderInterceptor getHeaderInterceptor() {
        return headerInterceptor;
    }
}
