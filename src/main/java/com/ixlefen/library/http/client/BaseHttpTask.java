/*
 * Base for request tasks run on the thread pool. It holds the shared client and setting and, for
 * callback requests, the tag, URL and callback. setNull lets releaseCallback cut a task off from
 * its callback and its auth interceptor.
 */
package com.ixlefen.library.http.client;

import com.ixlefen.library.http.BaseHttpCallBack;
import com.ixlefen.library.http.HttpRequestSetting;
import com.ixlefen.library.http.IAuthInterceptor;
import com.ixlefen.library.http.ICallBackRelease;

public abstract class BaseHttpTask implements ICallBackRelease, Runnable {

    protected YOKHttpClient httpClient;
    protected BaseHttpCallBack callBack;
    protected IAuthInterceptor authCallback;
    protected HttpRequestSetting setting;
    protected String tag;
    protected String url;

    /**
     * Used for synchronous calls: callback, tag and url stay null.
     */
    public BaseHttpTask(YOKHttpClient httpClient, HttpRequestSetting setting) {
        this.httpClient = httpClient;
        this.setting = setting;
    }

    public BaseHttpTask(YOKHttpClient httpClient, String url, String tag, BaseHttpCallBack callBack, HttpRequestSetting setting) {
        this.httpClient = httpClient;
        this.setting = setting;
        this.callBack = callBack;
        this.tag = tag;
        this.url = url;
    }

    @Override
    public void setNull() {
        callBack = null;
        authCallback = null;
    }

    public void setAuthCallback(IAuthInterceptor authCallback) {
        this.authCallback = authCallback;
    }
}
