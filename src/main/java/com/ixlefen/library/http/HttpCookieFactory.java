package com.ixlefen.library.http;

/**
 * Holds the ICookieInterceptor of the shared client; null until set.
 */
public class HttpCookieFactory {
    private ICookieInterceptor cookieInterceptor;

    public void setCookieInterceptor(ICookieInterceptor cookieInterceptor) {
        this.cookieInterceptor = cookieInterceptor;
    }

    public ICookieInterceptor getCookieInterceptor() {
        return cookieInterceptor;
    }
}
