/*
 * Builds one OkHttpClient with 20-second timeouts, a 30 MiB disk cache under the app cache path, a
 * cookie jar and four application interceptors. The nested Builder only collects the cookie,
 * header, response and monitor factories. The private constructor passes each factory to the
 * component that uses it. The built client, the builder that made it, the log interceptor and a
 * main-looper handler are then exposed through getters.
 */
package com.jaltelio.QDReader.framework.network;

import android.os.Looper;

import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.config.AppPath;
import com.jaltelio.QDReader.framework.network.common.CookieFactory;
import com.jaltelio.QDReader.framework.network.common.HeaderFactory;
import com.jaltelio.QDReader.framework.network.common.HeaderInterceptor;
import com.jaltelio.QDReader.framework.network.common.HttpMonitorFactory;
import com.jaltelio.QDReader.framework.network.common.QDHttpLogInterceptor;
import com.jaltelio.QDReader.framework.network.common.QDHttpMonitorInterceptor;
import com.jaltelio.QDReader.framework.network.common.ResponseFactory;
import com.jaltelio.QDReader.framework.network.common.ResponseInterceptor;
import com.jaltelio.QDReader.framework.network.qd.cookie.QDCookieManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class HttpClient {

    private OkHttpClient.Builder httpBuilder;
    private QDHttpLogInterceptor httpLogInterceptor;
    private OkHttpClient httpClient;
    /**
     * The value is in milliseconds and applies to connect, read and write alike, so each phase may
     * take up to 20 seconds.
     */
    private static int socketTimeout = 20000;
    private WeakReferenceHandler handler = new WeakReferenceHandler(Looper.getMainLooper(), null);

    private HttpClient(Builder builder) {
        // The cache size is 30 * 1024 * 1024 = 31,457,280 bytes.
        httpBuilder = new OkHttpClient.Builder()
                .connectTimeout(socketTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(socketTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(socketTimeout, TimeUnit.MILLISECONDS)
                .cache(new Cache(new File(AppPath.getCachePath()), 30 * 1024 * 1024))
                .cookieJar(new QDCookieManager(builder.cookieFactory));

        // OkHttp runs application interceptors in the order they are added, so headers are applied
        // first and the monitor, added last, sits closest to the network. Its timing therefore
        // leaves out the work done by the three interceptors before it.
        httpBuilder.addInterceptor(new HeaderInterceptor(builder.headerFactory));
        httpBuilder.addInterceptor(new ResponseInterceptor(builder.responseFactory));
        // The log interceptor is kept in a field so getHttpLogInterceptor can reach the same
        // instance later. It starts at BODY level.
        if (httpLogInterceptor == null) {
            httpLogInterceptor = new QDHttpLogInterceptor();
            httpLogInterceptor.setLevel(QDHttpLogInterceptor.Level.BODY);
        }
        httpBuilder.addInterceptor(httpLogInterceptor);
        httpBuilder.addInterceptor(new QDHttpMonitorInterceptor(builder.httpMonitorFactory));
        httpClient = httpBuilder.build();
    }

    public OkHttpClient getOKHttpClient() {
        return httpClient;
    }

    /**
     * Changes made to this builder affect only clients built from it afterwards, not the client
     * already returned by getOKHttpClient.
     */
    public OkHttpClient.Builder getHttpBuilder() {
        return httpBuilder;
    }

    public QDHttpLogInterceptor getHttpLogInterceptor() {
        return httpLogInterceptor;
    }

    public WeakReferenceHandler getHandler() {
        return handler;
    }

    /**
     * Any factory left unset is passed on to the client as null.
     */
    public final static class Builder {
        private ResponseFactory responseFactory;
        private CookieFactory cookieFactory;
        private HeaderFactory headerFactory;
        private HttpMonitorFactory httpMonitorFactory;

        public Builder setCookieFactory(CookieFactory cookieFactory) {
            this.cookieFactory = cookieFactory;
            return this;
        }

        public Builder setHeaderFactory(HeaderFactory headerFactory) {
            this.headerFactory = headerFactory;
            return this;
        }

        public Builder setResponseFactory(ResponseFactory responseFactory) {
            this.responseFactory = responseFactory;
            return this;
        }

        public Builder setHttpMonitorFactory(HttpMonitorFactory httpMonitorFactory) {
            this.httpMonitorFactory = httpMonitorFactory;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }

    }
}
