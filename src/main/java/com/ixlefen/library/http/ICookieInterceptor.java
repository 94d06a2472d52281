package com.ixlefen.library.http;

import java.util.List;

/**
 * Receives the cookies of each response, as "name=value; ..." strings.
 */
public interface ICookieInterceptor {
    void syncCookie(List<String> cookies);
}
