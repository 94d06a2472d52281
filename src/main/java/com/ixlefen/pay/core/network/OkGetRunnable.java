/*
 * Runs one GET request through the shared OkHttp client and reports the outcome to an
 * HttpCallback. run() posts onStart through HttpOkImpl.Handler and calls beforeStart and
 * beforeSuccess on its own thread. It then posts onSuccess or onError through the same handler and
 * passes itself to HttpOkImpl.releaseCallback. With lazy loading on, a first pass may deliver any
 * cached copy, and a second pass follows that allows no extra staleness. get() builds the cache
 * rules and headers from the Setting and turns every outcome, exceptions included, into an
 * HttpResp.
 */
package com.ixlefen.pay.core.network;

import com.qq.reader.apm.netmonitor.hook.HookOkHttpCall;
import com.ixlefen.pay.core.utils.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import okio.ByteString;

public class OkGetRunnable implements HttpOkImpl.CallBackRelease,Runnable {
    /**
     * Read by get() for cache and header options, so it must be non-null before run() or get() is
     * called.
     */
    private Http.Setting mSetting;
    /**
     * Posted runnables read this field again rather than a captured copy, so setNull() before they
     * run suppresses both delivery and release.
     */
    private HttpCallback mCallback;
    private String mTag;
    private String mUrl;

    /**
     * Leaves url, tag and callback unset; get() takes its own tag and url, so it needs only the
     * setting.
     */
    public OkGetRunnable(Http.Setting setting)
    {
        this.mSetting = setting;
    }

    public OkGetRunnable(String url, String tag, HttpCallback callback, Http.Setting setting) {
        this.mCallback = callback;
        this.mTag = tag;
        this.mUrl = url;
        this.mSetting = setting;
    }

    @Override
    public void run() {
        // Posted while beforeStart runs synchronously just below, so the order of onStart and
        // beforeStart is not fixed.
        HttpOkImpl.Handler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null)
                    mCallback.onStart();
            }
        });
        if (this.mCallback != null) {
            this.mCallback.beforeStart();
        }

        if(this.mSetting.mIsLazyLoad){
            // First pass allows any staleness, so a cached copy of any age can answer without the
            // network.
            final HttpResp resp = this.get(this.mTag,this.mUrl,Integer.MAX_VALUE);
            // a network response means the cached attempt is final
            boolean isNext = resp.mResponse != null && resp.mResponse.networkResponse() != null;
            final HttpCallback callback = this.mCallback;
            if(callback != null){
                // beforeSuccess runs on this worker thread, before the handler post.
                if(resp.isSuccess())
                    callback.beforeSuccess(resp);
                HttpOkImpl.Handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mCallback != null){
                            // A cached success is delivered but leaves the callback registered for
                            // the second pass, and a failure without a network response is not
                            // reported at all.
                            if(resp.isSuccess())
                                mCallback.onSuccess(resp);
                            else if(isNext)
                                mCallback.onError(resp);
                            if(isNext)
                                HttpOkImpl.releaseCallback(OkGetRunnable.this);
                        }
                    }
                });
            }
            // Example: a cached hit has networkResponse null, so isNext is false and control falls
            // through to a second request, as it does when mResponse is null.
            if(isNext)return;
        }

        // Zero staleness: a cached copy is accepted only if it is still fresh, otherwise the
        // network is used.
        final HttpResp resp = this.get(this.mTag,this.mUrl,0);
        final HttpCallback callback = this.mCallback;

        if(callback != null){
            if(resp.isSuccess())
                callback.beforeSuccess(resp);
            HttpOkImpl.Handler.post(new Runnable() {
                @Override
                public void run() {
                    if(mCallback != null){
                        if(resp.isSuccess())
                            mCallback.onSuccess(resp);
                        else
                            mCallback.onError(resp);
                        // Released only after the final delivery, and only if setNull() has not
                        // cleared the callback first.
                        HttpOkImpl.releaseCallback(OkGetRunnable.this);
                    }
                }
            });
        }
    }

    @Override
    public void setNull() {
        mCallback = null;
    }

    /**
     * Executes synchronously on the calling thread, so it must not run on the handler's thread.
     */
    public HttpResp get(String tag, String url, int staletTime) {
        Request.Builder builder = new Request.Builder();
        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        builder.url(url);
        // noCache makes OkHttp validate any cached copy with the server, while noStore keeps the
        // response out of the cache.
        if(!this.mSetting.mIsUseCache)
            cacheBuilder.noCache();
        if(this.mSetting.mNoStore){
            cacheBuilder.noStore();
        }
        // Staleness is in days: 0 allows none, and Integer.MAX_VALUE means no practical limit.
        cacheBuilder.maxStale(staletTime, TimeUnit.DAYS);
        if(null != tag) builder.tag(tag);
        builder.cacheControl(cacheBuilder.build());
        HttpOkImpl.addHeader(builder,this.mSetting);

        final Request request = builder.build();
        Response response;

        try {
            response = HookOkHttpCall.execute(HttpOkImpl.HttpClient.newCall(request));
            HttpResp resp = AtomToOkUtil.ResponsTOQDHttpResp(response);

            try {

                // Any exception in this block, including one from a missing or unparsable
                // Content-Type, is only logged, and the converted response is returned.
                String realType = response.header("Content-Type", "");
                if ("image".equals(MediaType.parse(realType).type())) {
                    // image responses are dropped from the cache and reported as failure
                    Method method = HttpOkImpl.HttpClient.cache().getClass().getDeclaredMethod("remove",Request.class);
                    method.setAccessible(true);
                    method.invoke(HttpOkImpl.HttpClient.cache(),request);
                    return new HttpResp(false, -20069);
                }
            }catch (Exception e){
                LogUtil.exception(e);
            }

            return resp;


        } catch (IOException e) {
            LogUtil.exception(e);
            // IO failures keep their own conversion, while any other exception becomes a failure
            // with a fixed code.
            return AtomToOkUtil.IOExceptionTOQDHttpResp(e);
        }catch (Exception e){
            LogUtil.exception(e);
            return new HttpResp(false, -20001);
        }
    }

    /**
     * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex characters.
     */
    public static String md5Hex(String s) {
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            byte[] b = messagedigest.digest(s.getBytes("UTF-8"));
            return ByteString.of(b).hex();
        }
        catch (NoSuchAlgorithmException nosuchalgorithmexception)
        {
            // MD5 and UTF-8 are required on every Java platform, so these branches are treated as
            // impossible.
            throw new AssertionError(nosuchalgorithmexception);
        }
        catch (UnsupportedEncodingException unsupportedencodingexception)
        {
            throw new AssertionError(unsupportedencodingexception);
        }
    }
}
