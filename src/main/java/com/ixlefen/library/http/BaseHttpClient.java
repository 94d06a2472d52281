package com.ixlefen.library.http;

import com.ixlefen.library.http.client.YOKHttpClient;
import com.ixlefen.library.http.client.interceptor.HttpLogInterceptor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

/**
 * The one OkHttp client every QDHttpClient uses, and the factories through which the program
 * configures it (headers, cookies, monitor, auth, cache, extra interceptors).
 */
public abstract class BaseHttpClient {

    protected static HttpHeaderFactory headerFactory = new HttpHeaderFactory();
    protected static HttpCookieFactory cookieFactory = new HttpCookieFactory();
    protected static HttpResponseFactory responseFactory = new HttpResponseFactory();
    protected static HttpMonitorFactory httpMonitorFactory = new HttpMonitorFactory();
    protected static IAuthInterceptor authInterceptor;
    protected static YOKHttpClient mYOKHttpClient = new YOKHttpClient.Builder()
            .setHeaderFactory(headerFactory)
            .setCookieFactory(cookieFactory)
            .setResponseFactory(responseFactory)
            .setHttpMonitorFactory(httpMonitorFactory)
            .build();
    private static final List<Interceptor> interceptors = new ArrayList<>();

    protected HttpRequestSetting mSetting;

    public static YOKHttpClient getYOKHttpClient() {
        return mYOKHttpClient;
    }

    public static HttpHeaderFactory getHeaderFactory() {
        return headerFactory;
    }

    public static HttpCookieFactory getCookieFactory() {
        return cookieFactory;
    }

    public static HttpResponseFactory getResponseFactory() {
        return responseFactory;
    }

    public static HttpMonitorFactory getHttpMonitorFactory() {
        return httpMonitorFactory;
    }

    public static void setAuthInterceptor(IAuthInterceptor interceptor) {
        authInterceptor = interceptor;
    }

    /**
     * Gives the shared client an HTTP cache in that folder (size in bytes; 30 MiB when not positive).
     */
    public static void setHttpCachePath(String cachePath, long maxCacheSize) {
        mYOKHttpClient.setCacheConfig(new YOKHttpClient.Builder()
                .setHttpCachePath(cachePath).setHttpMaxCacheSize(maxCacheSize));
    }

    /**
     * Adds an application interceptor to the shared client; one already added is skipped.
     */
    public static synchronized void addIntercept(Interceptor interceptor) {
        if (interceptor == null || interceptors.contains(interceptor)) {
            return;
        }
        interceptors.add(interceptor);
        mYOKHttpClient.addInterceptor(new YOKHttpClient.Builder().addInterceptors(interceptors));
    }

    /**
     * Turns the logging of requests and responses on (bodies included) or off.
     */
    public static void setHttpLogEnable(boolean enable) {
        HttpLogInterceptor logInterceptor = mYOKHttpClient.getHttpLogInterceptor();
        if (logInterceptor != null) {
            logInterceptor.setLevel(enable ? HttpLogInterceptor.Level.BODY : HttpLogInterceptor.Level.NONE);
        }
    }

    public HttpRequestSetting getSetting() {
        return mSetting;
    }
}
