/*
 * Lets a response interceptor held by the factory take over the whole call, so it decides whether
 * and how the chain proceeds and what response comes back.
 */
package com.ixlefen.library.http.client.interceptor;

import com.ixlefen.library.http.HttpResponseFactory;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Hands each call to the factory's response interceptor when one is set.
 */
public class HttpResponseInterceptor implements Interceptor {
    private final HttpResponseFactory responseFactory;

    public HttpResponseInterceptor(HttpResponseFactory responseFactory) {
        this.responseFactory = responseFactory;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (responseFactory != null && responseFactory.getInterceptor() != null) {
            return responseFactory.getInterceptor().intercept(chain);
        }
        // With no factory or no interceptor, the request passes through untouched.
        return chain.proceed(chain.request());
    }
}
