/*
 * Converts OkHttp results into HttpResp. A finished Response becomes a result with body text,
 * status code and cache source. An IOException becomes a failed result with a code from ErrorCode.
 * An image response is decoded into a Bitmap result. Reading a body blocks, so the response
 * converter refuses to run on the main thread.
 */
package com.ixlefen.pay.core.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.ixlefen.pay.core.utils.AppContext;
import com.ixlefen.pay.core.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * 将外层的Response转换为业务层需要的Response
 */

public class AtomToOkUtil {

    /**
     * 将okhttpResponse请求结果转换为QDHttpResp
     * @param mResponse
     * @return
     */
    public static HttpResp ResponsTOQDHttpResp(Response mResponse){
        // Body reading blocks on I/O, so a call from the main looper fails at once with a
        // RuntimeException.
        if(Looper.myLooper() == Looper.getMainLooper()){
            throw new RuntimeException("can not get http body in main thread");
        }
        String mContent = null;
        // 0: 未知, 1: 仅来自缓存, 2: 来自网络
        int mCacheType = 0;
        if(mResponse != null){
            try {
                // Only a successful response has its body read, so mContent stays null for error
                // codes; the body is closed in finally either way.
                if(mResponse.isSuccessful()){//请求成功
                    mContent = mResponse.body().string();
                }
            } catch (IOException e) {
                LogUtil.exception(e);
            } finally {
                try {
                    mResponse.body().close();
                } catch (Exception e) {
                    LogUtil.exception(e);
                }
            }
            // 1 means served only from cache. 2 means a network response exists, which also covers
            // a cache entry revalidated over the network. 0 means neither was set.
            if(mResponse.cacheResponse() != null && mResponse.networkResponse() == null) {
                mCacheType = 1;
            } else if (mResponse.networkResponse() != null){
                mCacheType = 2;
            }
        }
        String login_failed = "";
        if(mResponse != null) {
            login_failed = mResponse.header("login-failed");
        }
        int mCode = mResponse.code();
        // A 401 becomes LOGIN_OUT (-20030) when the status message is LoginFailed or the
        // login-failed header is 1; any other 401 keeps code 401.
        if(mCode == 401 && ("LoginFailed".equals(mResponse.message()) || "1".equals(login_failed))){
            mCode = ErrorCode.LOGIN_OUT;
        }
        HttpResp mHttpResp = new HttpResp(mResponse.isSuccessful(), mCode, mCacheType, mContent,0L);
        mHttpResp.mResponse = mResponse;
        return mHttpResp;
    }

    /**
     * 抛出IOException时生成HttpResp
     * @param mException
     * @return
     */
    public static HttpResp IOExceptionTOQDHttpResp(IOException mException){
        // Connectivity is checked before the exception type, so with no network every exception
        // yields ERROR_NO_CONNECTION. ConnectException, BindException, NoRouteToHostException and
        // PortUnreachableException all extend SocketException and must be tested before it.
        // Anything unmatched falls to EXCEPTION_OKHTTP_IO.
        if (!NetworkUtil.isNetworkAvailable(AppContext.getInstance())) {
            return new HttpResp(false, ErrorCode.ERROR_NO_CONNECTION);
        } else if(mException instanceof javax.net.ssl.SSLHandshakeException){
            return new HttpResp(false, ErrorCode.EXCEPTION_OKHTTP_SSL_HANDSHAKE);
        } else if(mException instanceof javax.net.ssl.SSLKeyException){
            return new HttpResp(false, ErrorCode.EXCEPTION_OKHTTP_SSL_KEY);
        } else if(mException instanceof javax.net.ssl.SSLPeerUnverifiedException){
            return new HttpResp(false, ErrorCode.EXCEPTION_OKHTTP_SSL_PEER);
        }  else if(mException instanceof javax.net.ssl.SSLProtocolException){
            return new HttpResp(false, ErrorCode.EXCEPTION_OKHTTP_SSL_PROTOCOL);
        } else if (mException instanceof java.net.SocketTimeoutException) {
            return new HttpResp(false, ErrorCode.ERROR_SOCKET_TIMEOUT);
        } else if(mException instanceof java.net.UnknownHostException){
            return new HttpResp(false, ErrorCode.ERROR_UNKNOWN_HOST);
        } else if(mException instanceof java.net.ConnectException){
            return new HttpResp(false, ErrorCode.EXCEPTION_OKHTTP_SOCKET_CONNECT);
        } else if(mException instanceof java.net.BindException){
            return new HttpResp(false, ErrorCode.EXCEPTION_OKHTTP_SOCKET_BIND);
        }else if(mException instanceof java.net.NoRouteToHostException){
            return new HttpResp(false, ErrorCode.EXCEPTION_OKHTTP_SOCKET_NO_ROUTE);
        } else if(mException instanceof java.net.PortUnreachableException){
            return new HttpResp(false, ErrorCode.EXCEPTION_OKHTTP_SOCKET_PORT);
        } else if(mException instanceof java.net.SocketException){
            return new HttpResp(false, ErrorCode.EXCEPTION_OKHTTP_SOCKET);
        }else if(mException instanceof java.net.HttpRetryException){
            return new HttpResp(false, ErrorCode.EXCEPTION_OKHTTP_RETRY);
        }else if(mException instanceof java.net.ProtocolException){
            return new HttpResp(false, ErrorCode.EXCEPTION_OKHTTP_PROTOCOL);
        } else {
            return new HttpResp(false, ErrorCode.EXCEPTION_OKHTTP_IO);
        }
    }

    /**
     * Decodes the body stream into a Bitmap; the result counts as successful only when decoding
     * returned a bitmap that is not recycled, and a read failure is mapped through
     * IOExceptionTOQDHttpResp instead.
     */
    public static HttpResp ResponsTOBitmap(String mUrl, Response response) {
        boolean mIsSucses = false;
        Bitmap mBitmap = null;
        InputStream is = null;
        try {
            is = response.body().byteStream();
            mBitmap = BitmapFactory.decodeStream(is);
            is.close();
            mIsSucses = mBitmap != null && !mBitmap.isRecycled();
        }  catch (IOException e) {
            LogUtil.exception(e);
            return IOExceptionTOQDHttpResp(e);
        } finally {
           if(is != null){
               try {
                   is.close();
               } catch (IOException e) {
                   LogUtil.exception(e);
               }
           }
        }
        return new HttpResp(mIsSucses, mBitmap, mUrl);
    }
}
