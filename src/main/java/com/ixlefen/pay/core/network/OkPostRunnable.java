/*
 * Runs one form-encoded POST through the shared OkHttp client and reports the result to an
 * HttpCallback, like the GET runnable but without its lazy-load pass. run() posts onStart through
 * HttpOkImpl.Handler and calls beforeStart and beforeSuccess on its own thread. It then posts
 * onSuccess or onError and releases itself. post() builds the cache rules, a FormBody from the
 * ContentValues and the headers from the Setting, and converts every outcome into an HttpResp.
 */
package com.ixlefen.pay.core.network;

import android.content.ContentValues;

import com.qq.reader.apm.netmonitor.hook.HookOkHttpCall;
import com.ixlefen.pay.core.utils.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class OkPostRunnable implements HttpOkImpl.CallBackRelease, Runnable {
    private Http.Setting mSetting;
    private HttpCallback mCallback;
    private String mTag;
    private String mUrl;
    /**
     * Form fields to send; null gives an empty body.
     */
    private android.content.ContentValues mData;
    public OkPostRunnable(Http.Setting setting)
    {
        this.mSetting = setting;
    }

    public OkPostRunnable(String url,ContentValues data,String tag, HttpCallback callback, Http.Setting setting) {
        this.mCallback = callback;
        this.mTag = tag;
        this.mUrl = url;
        this.mData = data;
        this.mSetting = setting;
    }

    @Override
    public void run() {
        // onStart is posted only if a callback is set when run() begins.
        if(this.mCallback != null){
            HttpOkImpl.Handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null)
                        mCallback.onStart();
                }
            });
        }

        if(this.mCallback != null){
            this.mCallback.beforeStart();
        }

        // Staleness 0, so a cached copy is used only while fresh.
        final HttpResp resp = this.post(this.mTag,this.mUrl,this.mData,0);
        final HttpCallback callback = this.mCallback;

        if(callback != null) {
            if (resp.isSuccess())
                callback.beforeSuccess(resp);

            HttpOkImpl.Handler.post(new Runnable() {
                @Override
                public void run() {
                    // Reads mCallback again, so setNull() before this runs skips both delivery and
                    // release.
                    if (mCallback != null) {
                        if (resp.isSuccess())
                            mCallback.onSuccess(resp);
                        else
                            mCallback.onError(resp);
                        // Releases this runnable after the single delivery.
                        HttpOkImpl.releaseCallback(OkPostRunnable.this);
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
     * Runs synchronously on the caller's thread; staleTime is in days.
     */
    public HttpResp post(String tag,String url, final ContentValues data,int staletTime) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if(null != tag) builder.tag(tag);
        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        // noCache forces validation with the server, while noStore keeps the response out of the
        // cache.
        if(!this.mSetting.mIsUseCache)
            cacheBuilder.noCache();
        if(this.mSetting.mNoStore){
            cacheBuilder.noStore();
        }
        cacheBuilder.maxStale(staletTime, TimeUnit.DAYS);
        builder.cacheControl(cacheBuilder.build());
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        if(data != null){
            for(String key : data.keySet()){
                // addEncoded sends keys and values as already encoded, so callers must escape
                // them; a null value is sent as empty, e.g. key "a" becomes "a=".
                bodyBuilder.addEncoded(key, data.get(key) != null ? data.getAsString(key) : "");
            }
        }
        // POST body is set before the headers from the Setting are added.
        builder.post(bodyBuilder.build());
        HttpOkImpl.addHeader(builder,this.mSetting);

        final Request request = builder.build();
        Response response;
        try {
            response = HookOkHttpCall.execute(HttpOkImpl.HttpClient.newCall(request));
            return AtomToOkUtil.ResponsTOQDHttpResp(response);
        } catch (IOException e) {
            LogUtil.exception(e);
            // IO failures get their own conversion, and any other exception becomes a failure with
            // a fixed code.
            return AtomToOkUtil.IOExceptionTOQDHttpResp(e);
        }catch (Exception e){
            LogUtil.exception(e);
            return new HttpResp(false, -20001);
        }
    }
}
