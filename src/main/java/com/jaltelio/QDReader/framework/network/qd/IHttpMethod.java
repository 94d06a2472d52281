/*
 * Declares the request operations a client offers, with T as the response type. Methods that take
 * a tag and a QDHttpCallBack return nothing and deliver their outcome through the callback. The
 * overloads without them return T, or a Bitmap, directly. Download variants take a target file
 * path and a checkLength flag, and stopDownload and isStopDownload control and query a running
 * download.
 */
package com.jaltelio.QDReader.framework.network.qd;

import android.content.ContentValues;
import android.graphics.Bitmap;

public interface IHttpMethod<T> {
    public void get(String tag, String url, QDHttpCallBack hc);

    public T get(String url);

    public void post(String tag, String url, QDHttpCallBack hc);

    public void post(String tag, String url, ContentValues cv, QDHttpCallBack hc);

    public T post(String url);

    public T post(String url, ContentValues cv);

    public T post(String url, byte[] uploaddata);

    public T postJson(String url, String jsonStr);

    public T postImage(String url, ContentValues cv, String filePath);

    public void getBitmap(String tag, String url, QDHttpCallBack hc);

    public Bitmap getBitmap(String url);

    public void download(String tag, String url, ContentValues cv, String filePath, boolean checkLength, QDHttpCallBack hc);

    public T download(String url, String filePath, boolean checkLength);

    public T downloadPost(String url, String filePath, boolean checkLength);

    public T downloadPost(String url, ContentValues cv, String filePath, boolean checkLength);

    public void downloadPost(String tag, String url, ContentValues cv, String filePath, boolean checkLength, QDHttpCallBack hc);

    public void stopDownload();

    public boolean isStopDownload();
}
