/*
 * Converts OkHttp responses and I/O failures into QDHttpResp values or body strings.
 * ResponseToQDHttpResp and ResponseBodyToString refuse to run on the main looper thread, read the
 * body only for successful responses and close it in a finally block. IOExceptionToQDHttpResp
 * turns an exception class into a fixed negative code and is reused when a body read fails.
 * ResponseToBitmapQDHttpResp decodes the body stream into a Bitmap.
 */
package com.ixlefen.library.http.client.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.ixlefen.library.http.QDHttpResp;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import okhttp3.Response;

/**
 * OKHTTP的回调信息封装成QDHttpResp的工具类
 */
public class OKHttpRespUtil {
    /**
     * 把OKHTTP返回的Response封装成QDHttpResp，在Main线程调用会抛出异常
     *
     * @param response OKHTTP返回的Response
     * @return 封装后的QDHttpResp
     */
    public static QDHttpResp ResponseToQDHttpResp(Response response) {
        // Reading the body can block on network I/O, so the check throws before any read is
        // attempted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("can not get http body in main thread");
        }
        String content = "";
        try {
            // A non-2xx response keeps content as "" while its status code is still reported.
            if (response.isSuccessful()) {
                content = response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return IOExceptionToQDHttpResp(e);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            // A body too large to hold as a string yields a failure carrying the HTTP status code.
            return new QDHttpResp(false, response.code());
        } finally {
            try {
                // Runs on every path, including the early returns above, so the body is released
                // even after a failed read.
                response.body().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 0: 未知, 1: 缓存, 2: 网络
        int source = response.cacheResponse() != null && response.networkResponse() == null ? 1 : 0;
        // Source example: served only from cache gives 1; a conditional request that also hit the
        // network gives 2 because this check overrides; neither gives 0.
        if (response.networkResponse() != null) {
            source = 2;
        }
        return new QDHttpResp(response.isSuccessful(), response.code(), source, content, 0);
    }

    /**
     * Same read rules as ResponseToQDHttpResp, but an IOException is only logged and "" is
     * returned.
     */
    public static String ResponseBodyToString(Response response) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("can not get http body in main thread");
        }
        String content = "";
        try {
            if (response.isSuccessful()) {
                content = response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                response.body().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    public static QDHttpResp ResponseToBitmapQDHttpResp(String tag, Response response) {
        // Unlike the string readers, this has no main-thread check and decodes the body whatever
        // the status code.
        InputStream in = null;
        try {
            in = response.body().byteStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // Success means decodeStream produced a bitmap that is not recycled; a body that is
            // not an image decodes to null and gives a failed response.
            return new QDHttpResp(bitmap != null && !bitmap.isRecycled(), bitmap, tag);
        } catch (IOException e) {
            e.printStackTrace();
            return IOExceptionToQDHttpResp(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static QDHttpResp IOExceptionToQDHttpResp(IOException e) {
        // 按异常类型映射为错误码
        if (e instanceof SSLHandshakeException) {
            return new QDHttpResp(false, -20052);
        } else if (e instanceof SSLKeyException) {
            return new QDHttpResp(false, -20053);
        } else if (e instanceof SSLPeerUnverifiedException) {
            return new QDHttpResp(false, -20054);
        } else if (e instanceof SSLProtocolException) {
            return new QDHttpResp(false, -20055);
        } else if (e instanceof SocketTimeoutException) {
            return new QDHttpResp(false, -10000);
        } else if (e instanceof UnknownHostException) {
            return new QDHttpResp(false, -10002);
        } else if (e instanceof ConnectException) {
            return new QDHttpResp(false, -20056);
        } else if (e instanceof BindException) {
            return new QDHttpResp(false, -20057);
        } else if (e instanceof NoRouteToHostException) {
            return new QDHttpResp(false, -20058);
        } else if (e instanceof PortUnreachableException) {
            return new QDHttpResp(false, -20059);
        } else if (e instanceof SocketException) {
            return new QDHttpResp(false, -20060);
        } else if (e instanceof HttpRetryException) {
            return new QDHttpResp(false, -20061);
        } else if (e instanceof ProtocolException) {
            return new QDHttpResp(false, -20062);
        } else {
            return new QDHttpResp(false, -20051);
        }
    }
}
