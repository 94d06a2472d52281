/*
 * Passes cookies received in responses, as strings, to the interceptor held by an
 * HttpCookieFactory, while requests get no cookies from this jar.
 */
package com.ixlefen.library.http.client.interceptor;

import com.ixlefen.library.http.HttpCookieFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class HttpCookieJar implements CookieJar {

    private HttpCookieFactory cookieFactory;

    public HttpCookieJar(HttpCookieFactory cookieFactory) {
        this.cookieFactory = cookieFactory;
    }

    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
        // Null or empty cookie lists are dropped, so syncCookie is only called with at least one
        // entry.
        if (list == null || list.size() <= 0) {
            return;
        }

        if (cookieFactory == null || cookieFactory.getCookieInterceptor() == null) {
            //对外cookie获取对象没有设置
            return;
        }

        List<String> cookieList = new ArrayList<>();
        for (Cookie item : list) {
            cookieList.add(item.toString());
        }
        cookieFactory.getCookieInterceptor().syncCookie(cookieList);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
        // A fresh empty list is returned, so OkHttp attaches no cookies from here.
        List<Cookie> list = new ArrayList<>();

        return list;
    }
}
