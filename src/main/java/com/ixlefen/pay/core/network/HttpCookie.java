/*
 * Holds one process-wide session key and formats it as a cookie: setYWKey stores null as an empty
 * string, and getCookies returns sessionyw=<key>, or an empty string when unset.
 */
package com.ixlefen.pay.core.network;

import android.text.TextUtils;

/**
 * 管理Cookie
 *
 */

public class HttpCookie {

    private static HttpCookie mInstance = null;

    private String mYWKey = "";

    private HttpCookie(){

    }

    public static synchronized HttpCookie getInstance(){
        if(mInstance == null){
            mInstance = new HttpCookie();
        }
        return mInstance;
    }

    public void setYWKey(String mKey){
        mYWKey = TextUtils.isEmpty(mKey)?"":mKey;
    }

    public String getCookies(){
        return TextUtils.isEmpty(mYWKey)?"":"sessionyw="+mYWKey;
    }

}
