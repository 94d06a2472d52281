/*
 * Lets a list of interceptors pick an OkHttpClient for each request, falling back to the default
 * client set through setDefaultOkHttpClient. Interceptors are asked in list order and the first
 * non-null answer wins. onRebuild passes the current default client to each interceptor so it can
 * rebuild its own client from it.
 */
package com.ixlefen.networking.http.dispatcher;

import com.ixlefen.networking.http.HttpClientWrapper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 支持拦截器的分发器
 */
public class HttpClientInterceptDispatcher implements HttpClientWrapper.IClientDispatcher {

    public interface HttpClientInterceptor {

        /**
         * 返回非空的{@link OkHttpClient}时使用该client，否则交给下一个拦截器或默认client
         */
        OkHttpClient intercept(OkHttpClient defaultClient, Request request);

        /**
         * 分发器重建时回调
         */
        void onRebuild(OkHttpClient defaultClient);
    }

    private OkHttpClient mDefaultClient;
    private List<HttpClientInterceptor> mInterceptors = new ArrayList<>();

    public HttpClientInterceptDispatcher(List<HttpClientInterceptor> interceptors) {
        // The list is copied, so later changes to the caller's list do not change dispatch order.
        mInterceptors.addAll(interceptors);
    }

    @Override
    public void setDefaultOkHttpClient(OkHttpClient okHttpClient) {
        mDefaultClient = okHttpClient;
    }

    @Override
    public void onRebuild() {
        for (HttpClientInterceptor interceptor : mInterceptors) {
            interceptor.onRebuild(mDefaultClient);
        }
    }

    @Override
    public OkHttpClient dispatch(Request request) {
        for (HttpClientInterceptor interceptor : mInterceptors) {
            // Example: with interceptors [A, B], if A returns null and B returns a client, B's
            // client is used and any interceptor after B is not asked.
            OkHttpClient client = interceptor.intercept(mDefaultClient, request);
            if (client != null) {
                return client;
            }
        }
        return mDefaultClient;
    }

    @Override
    public final Call newCall(Request request) {
        OkHttpClient dispatch = dispatch(request);
        return dispatch.newCall(request);
    }
}
