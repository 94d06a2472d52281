package com.ixlefen.ywlogin.login;

import android.content.ContentValues;

import okhttp3.Request;

/**
 * Set by the host app (YWLogin.setParamsSignCallback) to sign each login request before it is
 * built, and to learn the offset between the server's clock and the device's.
 */
public interface ParamsSignCallback {
    /**
     * @param isPost true for a form POST, false for a GET (values is null then)
     */
    void signParams(boolean isPost, Request.Builder builder, String url, ContentValues values);

    void saveServerTimeOffset(long offsetMillis);
}
