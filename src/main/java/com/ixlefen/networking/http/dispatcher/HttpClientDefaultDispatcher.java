/*
 * Sends every request to the single OkHttpClient given to setDefaultOkHttpClient, which must run
 * before newCall because newCall uses the stored client directly; a rebuild needs no work here.
 */
package com.ixlefen.networking.http.dispatcher;

import com.ixlefen.networking.http.HttpClientWrapper;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 默认的分发器
 */
public class HttpClientDefaultDispatcher implements HttpClientWrapper.IClientDispatcher {

    private OkHttpClient mHttpClient;

    @Override
    public void setDefaultOkHttpClient(OkHttpClient okHttpClient) {
        mHttpClient = okHttpClient;
    }

    @Override
    public OkHttpClient dispatch(Request request) {
        return mHttpClient;
    }

    @Override
    public Call newCall(Request request) {
        return mHttpClient.newCall(request);
    }

    @Override
    public void onRebuild() {
        // do nothing
    }


}
