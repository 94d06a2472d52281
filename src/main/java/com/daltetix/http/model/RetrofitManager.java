/*
 * Process-wide singleton that builds and caches Retrofit service proxies. init stores the shared
 * OkHttpClient, base URL and Gson; getService creates one proxy per service interface through a
 * RouteRetrofit whose invocation handler is a SchedulerRouteInvocationHandler, then caches it by
 * class. init must run before the first getService: a null base URL throws NullPointerException in
 * createRouteRetrofit, and cached proxies keep the client and URL they were built with.
 */
package com.daltetix.http.model;

import com.google.gson.Gson;
import com.ixlefen.readx.http.RetrofitProvider;
import com.ixlefen.readx.http.RouteRetrofit;
import com.ixlefen.readx.http.SchedulerRouteInvocationHandler;
import com.ixlefen.readx.http.convert.CustomRawTypeConvertFactory;

import java.lang.reflect.InvocationHandler;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit工具接口
 */
public class RetrofitManager {
    private OkHttpClient mOKHttpClient;
    private Gson mGson;
    private String mBaseUrl;

    private static final RetrofitManager RETROFIT_MANAGER = new RetrofitManager();

    private RetrofitManager() {
    }

    public static RetrofitManager getInstance() {
        return RETROFIT_MANAGER;
    }

    /**
     * Keyed by service class alone, so the first getService call for a class decides whether its
     * proxy uses the shared client; a later call with a different sameClient value gets the same
     * cached proxy.
     */
    private Map<Class, Object> serviceMap = new HashMap<>();

    /**
     * Does not clear serviceMap, so services created before a later init keep the old client and
     * base URL.
     */
    public void init(OkHttpClient okHttpClient, String baseUrl, Gson gson) {
        mOKHttpClient = okHttpClient;
        mGson = gson;
        mBaseUrl = baseUrl;
    }

    /**
     * Fallback client with 30-second connect, read and write timeouts, used when no client is
     * passed in.
     */
    private OkHttpClient createOkHttpClient() {
        return new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    private RouteRetrofit createRouteRetrofit(String baseUrl, final OkHttpClient okHttpClient) {
        // Retrofit rejects a base URL whose path does not end in '/', so a base of "x/api" becomes
        // "x/api/" here.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        // getRetrofit builds a new Retrofit on every call, with the given client or, when that is
        // null, a fresh 30-second client, and with the stored Gson or a default Gson if init gave
        // none.
        return new RouteRetrofit(baseUrl, new RetrofitProvider() {
            @Override
            public Retrofit getRetrofit(String baseUrl) {
                // Converter factories are tried in the order added, so CustomRawTypeConvertFactory
                // gets the first chance at each type and Gson handles whatever it declines.
                return new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(okHttpClient == null ? createOkHttpClient() : okHttpClient)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(CustomRawTypeConvertFactory.create())
                        .addConverterFactory(GsonConverterFactory.create(mGson == null ? new Gson() : mGson))
                        .build();
            }
        }) {
            // Replaces the handler so every call on a created service proxy goes through
            // SchedulerRouteInvocationHandler.
            @Override
            protected InvocationHandler createInvocationHandler(RouteRetrofit routeRetrofit) {
                return new SchedulerRouteInvocationHandler(routeRetrofit);
            }
        };
    }

    private RouteRetrofit createRouteRetrofit(String baseUrl) {
        return createRouteRetrofit(baseUrl, mOKHttpClient);
    }

    public <T> T getService(Class<T> clazz) {
        return getService(clazz, true);
    }

    /**
     * With sameClient false, null is passed as the client, so each Retrofit built for that service
     * gets its own default 30-second client.
     */
    public <T> T getService(Class<T> serviceClass, boolean sameClient) {
        Object localService = serviceMap.get(serviceClass);
        if (localService != null) {
            return (T) localService;
        }
        // Reads mBaseUrl at creation time, so the proxy is tied to the URL set by init before this
        // call.
        T service = createRouteRetrofit(mBaseUrl, sameClient ? mOKHttpClient : null).create(serviceClass);
        serviceMap.put(serviceClass, service);
        return service;
    }
}
