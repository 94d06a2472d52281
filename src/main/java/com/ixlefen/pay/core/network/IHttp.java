package com.ixlefen.pay.core.network;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * The requests Http forwards: asynchronous ones report to a callback, the others return at once
 * and must run off the main thread.
 */
public interface IHttp {
    void get(Context context, String url, HttpCallback callback);

    HttpResp get(String url);

    void post(Context context, String url, ContentValues params, HttpCallback callback);

    HttpResp post(String url, ContentValues params);

    HttpResp post(String url, byte[] data);

    HttpResp post(String url, String data);

    HttpResp postImage(String url, ContentValues params, String postContent);

    HttpResp downloadPost(String url, String savePath);

    HttpResp downloadPost(String url, String savePath, boolean checkMd5);

    void download(Context context, String url, String savePath, HttpCallback callback);

    void stopDownload();

    boolean isStopDownload();

    void getBitmap(Context context, String url, HttpCallback callback);

    Bitmap getBitmap(String url);
}
