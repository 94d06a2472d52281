/*
 * Declares the requests a client offers. Methods that take a Context and a QDHttpCallback return
 * nothing and answer through the callback. The others return a QDHttpResp straight to the caller.
 * cancelAll and isRunning cover the requests still in flight.
 */
package com.jaltelio.QDReader.core.network;

import android.content.Context;

import org.apache.http.NameValuePair;

import java.util.ArrayList;

/**
 * The requests that {@link QDHttp} hands on.
 */
public interface QDHttpClient {
    void cancelAll();

    void downloadFile(Context context, String url, String path, QDHttpCallback callback);

    void get(Context context, String url, QDHttpCallback callback);

    void getBitmap(Context context, String url, QDHttpCallback callback);

    boolean isRunning();

    void postAsync(Context context, String url, ArrayList<NameValuePair> params, QDHttpCallback callback);

    QDHttpResp postBytes(String url, byte[] data);

    QDHttpResp postMultipart(String url, ArrayList<NameValuePair> params, String filePath);

    QDHttpResp postString(String url, String body);

    QDHttpResp postStringWithFlag(String url, String body, boolean compress);

    QDHttpResp postSync(String url, ArrayList<NameValuePair> params);

    QDHttpResp syncGet(String url);
}
