package com.ixlefen.library.http;

/**
 * Sees each response (status code and body) with the request's callback, e.g. to log out on an
 * expired login.
 */
public interface IAuthInterceptor {
    void onAuthInterceptor(int httpCode, String resultString, Object callBack);
}
