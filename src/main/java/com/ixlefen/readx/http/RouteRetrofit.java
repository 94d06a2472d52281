/*
 * Routes calls on one service interface to Retrofit services bound to per-method base URLs. create
 * returns a dynamic proxy whose handler asks getRealService for each call. getRealService uses the
 * Scope annotation's baseUrl when it is non-empty and the constructor default otherwise, and
 * throws IllegalStateException when both are empty. Retrofit instances are cached per URL, and
 * created services per interface-plus-URL key, in plain HashMaps with no locking.
 */
package com.ixlefen.readx.http;

import android.text.TextUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

public class RouteRetrofit {
    private Map<String, Retrofit> mRetrofitCacheMap = new HashMap<>();
    private Map<String, Object> mServiceCacheMap = new HashMap<>();

    private final String mBaseUrl;
    private final RetrofitProvider mProvider;

    public RouteRetrofit(String mBaseUrl, RetrofitProvider provider) {
        this.mBaseUrl = mBaseUrl;
        this.mProvider = provider;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                createInvocationHandler(this));
    }

    /**
     * Subclasses can override this to return another handler, such as
     * SchedulerRouteInvocationHandler.
     */
    protected InvocationHandler createInvocationHandler(RouteRetrofit retrofit) {
        return new RouteInvocationHandler(retrofit);
    }

    Object getRealService(Method method) {
        Scope scope = method.getAnnotation(Scope.class);
        String baseUrl = mBaseUrl;
        if (scope != null && !TextUtils.isEmpty(scope.baseUrl())) {
            baseUrl = scope.baseUrl();
        }

        if (TextUtils.isEmpty(baseUrl)) {
            throw new IllegalStateException(
                    "Can not find baseurl when invoke method: " + method);
        }
        // The key joins the interface name and the URL, for example "Api urlA" and "Api urlB". One
        // interface used with two URLs therefore gets two separate Retrofit services.
        String serviceKey = method.getDeclaringClass().getName() + " " + baseUrl;
        Object obj = mServiceCacheMap.get(serviceKey);
        if (obj == null) {
            obj = getRetrofit(baseUrl).create(method.getDeclaringClass());
            mServiceCacheMap.put(serviceKey, obj);
        }
        return obj;
    }

    private Retrofit getRetrofit(String url) {
        Retrofit retrofit = mRetrofitCacheMap.get(url);

        if (retrofit == null) {
            // The provider is asked only when the map has no entry for this URL.
            retrofit = mProvider.getRetrofit(url);

            mRetrofitCacheMap.put(url, retrofit);
        }
        return retrofit;
    }
}
