package com.ixlefen.library.http;

import android.content.ContentValues;
import android.graphics.Bitmap;

/**
 * The calls of an HTTP client. Those taking a tag and a callback run on the pool and answer through
 * the callback on the main thread; the others block and return the result.
 */
public interface IHttpMethod<T> {
    void get(String tag, String url, QDHttpCallBack httpCallBack);

    T get(String url);

    void post(String tag, String url, QDHttpCallBack httpCallBack);

    void post(String tag, String url, ContentValues body, QDHttpCallBack httpCallBack);

    T post(String url);

    T post(String url, ContentValues body);

    T post(String url, byte[] fileBytes);

    T post(String url, byte[] fileBytes, boolean gzip);

    T post(String url, ContentValues body, byte[] fileBytes, boolean gzip);

    T postJson(String url, String body);

    void postJson(String tag, String url, String body, QDHttpCallBack httpCallBack);

    T postImage(String url, ContentValues body, String filePath);

    void getBitmap(String tag, String url, QDHttpCallBack httpCallBack);

    Bitmap getBitmap(String url);

    void download(String tag, String url, ContentValues body, String savePath, boolean cover, QDHttpCallBack httpCallBack);

    T download(String url, String savePath, boolean cover);

    T downloadPost(String url, String savePath, boolean cover);

    T downloadPost(String url, ContentValues body, String savePath, boolean cover);

    void downloadPost(String tag, String url, ContentValues body, String savePath, boolean cover, QDHttpCallBack httpCallBack);

    void stopDownload();

    boolean isStopDownload();
}
