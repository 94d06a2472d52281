/*
 * Mutable holder for one optional cookie interceptor, handed to the client's cookie jar; it stays
 * null until set.
 */
package com.jaltelio.QDReader.framework.network.common;

public class CookieFactory {

    private ICookieInterceptor cookieInterceptor;

    public void setCookieInterceptor(ICookieInterceptor cookieInterceptor) {
        this.cookieInterceptor = cookieInterceptor;
    }

    public ICookieInterceptor getCookieInterceptor() {
        return cookieInterceptor;
    }
}
