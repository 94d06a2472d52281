/*
 * Callback that receives a list of OkHttp cookies to synchronise.
 */
package com.jaltelio.QDReader.framework.network.common;

import java.util.List;

import okhttp3.Cookie;

public interface ICookieInterceptor {

    void syncCookie(List<Cookie> cookies);
}
