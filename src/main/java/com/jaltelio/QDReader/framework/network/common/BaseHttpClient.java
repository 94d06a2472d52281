/*
 * Holds one process-wide HTTP client, and the four factories it was built with, in static fields
 * shared by all subclasses. The static block creates empty factories and the client the first time
 * the class is initialised. There are no public setters for the factories themselves, so callers
 * install interceptors by fetching a factory through its getter and setting it.
 */
package com.jaltelio.QDReader.framework.network.common;

import com.jaltelio.QDReader.framework.network.HttpClient;
import com.jaltelio.QDReader.framework.network.constants.RequestSetting;

public abstract class BaseHttpClient {

    protected static HttpClient httpClient;
    protected static IAuthInterceptor authInterceptor;
    protected static ResponseFactory responseFactory;
    protected static CookieFactory cookieFactory;
    protected static HeaderFactory headerFactory;
    protected static HttpMonitorFactory httpMonitorFactory;
    protected RequestSetting setting;

    static {
        // The fields start out null, so on first initialisation each check passes. The client has
        // to be built after the factories so that it captures these same instances.
        if (headerFactory == null) {
            headerFactory = new HeaderFactory();
        }

        if (cookieFactory == null) {
            cookieFactory = new CookieFactory();
        }

        if (responseFactory == null) {
            responseFactory = new ResponseFactory();
        }

        if (httpMonitorFactory == null) {
            httpMonitorFactory = new HttpMonitorFactory();
        }


        if (httpClient == null) {
            httpClient = new HttpClient.Builder().setCookieFactory(cookieFactory)
                    .setHeaderFactory(headerFactory)
                    .setResponseFactory(responseFactory).setHttpMonitorFactory(httpMonitorFactory)
                    .build();
        }
    }

    /**
     * This relies on the static block having built httpClient. The debug flag is changed on the
     * interceptor instance that is already added to the client.
     */
    public static void setHttpLogEnable(boolean enable) {
        if (httpClient.getHttpLogInterceptor() != null) {
            httpClient.getHttpLogInterceptor().setDebug(enable);
        }
    }


    /**
     * The interceptor is only stored here, in a static field shared by all subclasses.
     */
    public static void setAuthInterceptor(IAuthInterceptor interceptor) {
        BaseHttpClient.authInterceptor = interceptor;
    }


    public static HeaderFactory getHeaderFactory() {
        return headerFactory;
    }

    public static CookieFactory getCookieFactory() {
        return cookieFactory;
    }

    public static ResponseFactory getResponseFactory() {
        return responseFactory;
    }

    public static HttpMonitorFactory getHttpMonitorFactory() {
        return httpMonitorFactory;
    }

    public static HttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Unlike the static fields, setting belongs to each instance and is null until a subclass
     * assigns it.
     */
    public RequestSetting getSetting() {
        return setting;
    }
}
