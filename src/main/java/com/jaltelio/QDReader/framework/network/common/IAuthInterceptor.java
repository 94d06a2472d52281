/*
 * Callback that receives a finished response together with the caller's QDHttpCallBack.
 */
package com.jaltelio.QDReader.framework.network.common;

import com.jaltelio.QDReader.framework.network.qd.QDHttpCallBack;

import okhttp3.Response;

public interface IAuthInterceptor {

    void onAuthInterceptor(Response response, QDHttpCallBack callback);
}
