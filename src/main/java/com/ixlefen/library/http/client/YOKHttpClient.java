/*
 * Wraps one OkHttpClient configured from its Builder: fixed 20-second timeouts, a cookie jar, an
 * optional disk cache, and a chain of interceptors for headers, responses, caller-supplied extras,
 * logging and monitoring. It keeps the OkHttp builder alive, so setCacheConfig and addInterceptor
 * can extend it and rebuild the client. It also carries a main-looper handler for tasks to use.
 * Callers get the current client with getOKHttpClient; clients fetched before a rebuild keep their
 * old configuration.
 */
package com.ixlefen.library.http.client;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ixlefen.library.http.HttpCookieFactory;
import com.ixlefen.library.http.HttpHeaderFactory;
import com.ixlefen.library.http.HttpMonitorFactory;
import com.ixlefen.library.http.HttpResponseFactory;
import com.ixlefen.library.http.client.interceptor.HttpCookieJar;
import com.ixlefen.library.http.client.interceptor.HttpHeaderInterceptor;
import com.ixlefen.library.http.client.interceptor.HttpLogInterceptor;
import com.ixlefen.library.http.client.interceptor.HttpMonitorInterceptor;
import com.ixlefen.library.http.client.interceptor.HttpResponseInterceptor;
import com.ixlefen.library.http.tools.YWeakReferenceHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class YOKHttpClient {

    private static final String TAG = YOKHttpClient.class.getName();

    /**
     * Bound to the main thread's looper and shared by every user of this client through
     * getHandler.
     */
    private YWeakReferenceHandler handler = new YWeakReferenceHandler(
            Looper.getMainLooper(), null);

    private OkHttpClient httpClient;
    private OkHttpClient.Builder httpBuilder;
    private HttpLogInterceptor httpLogInterceptor;
    /**
     * Milliseconds, applied alike to the connect, read and write timeouts; static, so every
     * instance uses the same value.
     */
    private static int socketTimeout = 20000;

    private YOKHttpClient(Builder builder) {
        // OkHttp runs application interceptors in the order they are added, so requests pass
        // header, response, caller extras, log, then monitor, and responses return in reverse; the
        // log therefore shows headers added by the interceptors before it.
        this.httpBuilder = new OkHttpClient.Builder()
                .connectTimeout(socketTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(socketTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(socketTimeout, TimeUnit.MILLISECONDS)
                .cookieJar(new HttpCookieJar(builder.cookieFactory));
        // Called before any interceptor is added; it may build an interim client, which the final
        // build below replaces.
        this.setCacheConfig(builder);
        this.httpBuilder.addInterceptor(new HttpHeaderInterceptor(builder.headerFactory));
        this.httpBuilder.addInterceptor(new HttpResponseInterceptor(builder.responseFactory));
        this.addInterceptor(builder);//应用拦截器
        // Always null at this point in the constructor, so a log interceptor at BODY level is
        // always created.
        if (this.httpLogInterceptor == null) {
            //自带日志拦截器
            this.httpLogInterceptor = new HttpLogInterceptor();
            this.httpLogInterceptor.setLevel(HttpLogInterceptor.Level.BODY);
        }
        this.httpBuilder.addInterceptor(this.httpLogInterceptor);
        this.httpBuilder.addInterceptor(new HttpMonitorInterceptor(builder.httpMonitorFactory));
        this.httpClient = this.httpBuilder.build();
    }

    /**
     * 设置缓存
     */
    public void setCacheConfig(Builder config) {
        try {
            // A null or empty path leaves the client without a cache.
            if (!TextUtils.isEmpty(config.httpCachePath)) {
                File folder = new File(config.httpCachePath);
                try {
                    if (!folder.exists())
                        folder.mkdirs();
                } catch (Exception e) {
                    Log.e(TAG, "Error make cache file dir error !!!");
                }
                // If mkdirs failed or the path names a file, the method returns and no cache is
                // set.
                if (!folder.exists() || !folder.isDirectory() || this.httpBuilder == null)
                    return;
                //做缓存
                long httpCacheSize = config.httpMaxCacheSize > 0 ? config.httpMaxCacheSize : 30 * 1024 * 1024; // 30 MiB
                this.httpBuilder.cache(new Cache(folder, httpCacheSize));
                // Rebuilds so getOKHttpClient reflects the cache; clients returned earlier do not.
                this.httpClient = this.httpBuilder.build();
            }
        } catch (Exception e) {
            Log.e(TAG, "setCacheConfig error," + e.getMessage());
        }
    }


    /**
     * 添加拦截器
     */
    public void addInterceptor(Builder config) {
        try {
            if (this.httpBuilder == null)
                return;
            if (config.interceptors != null && config.interceptors.size() > 0) {
                Iterator<Interceptor> it = config.interceptors.iterator();
                while (it.hasNext()) {
                    Interceptor interceptor = it.next();
                    // Skips an interceptor already in the builder's list by equals, so calling
                    // this again with the same Builder adds no duplicates.
                    if (!this.httpBuilder.interceptors().contains(interceptor))
                        this.httpBuilder.addInterceptor(interceptor);
                }
            }
            // Rebuilds even when no interceptor was added.
            this.httpClient = this.httpBuilder.build();
        } catch (Exception e) {
            Log.e(TAG, "setCacheConfig error," + e.getMessage());
        }
    }

    public OkHttpClient getOKHttpClient() {
        return this.httpClient;
    }

    public OkHttpClient.Builder getHttpBuilder() {
        // Returns the live builder; changes to it take effect only when something rebuilds the
        // client, such as setCacheConfig or addInterceptor.
        return this.httpBuilder;
    }

    public HttpLogInterceptor getHttpLogInterceptor() {
        return httpLogInterceptor;
    }

    public YWeakReferenceHandler getHandler() {
        return handler;
    }

    public static final class Builder {
        private HttpCookieFactory cookieFactory;
        private HttpHeaderFactory headerFactory;
        private HttpResponseFactory responseFactory;
        private HttpMonitorFactory httpMonitorFactory;
        private String httpCachePath;
        private long httpMaxCacheSize;
        /**
         * Package-visible and replaced wholesale by addInterceptors.
         */
        final List<Interceptor> interceptors = new ArrayList<>();

        /**
         * 设置Cookie的保存和加载
         *
         * @param cookieFactory
         * @return Builder
         */
        public Builder setCookieFactory(HttpCookieFactory cookieFactory) {
            this.cookieFactory = cookieFactory;
            return this;
        }


        /**
         * 设置Header的保存和加载
         *
         * @param headerFactory
         * @return Builder
         */
        public Builder setHeaderFactory(HttpHeaderFactory headerFactory) {
            this.headerFactory = headerFactory;
            return this;
        }

        /**
         * 设置返回的Response set get
         *
         * @param responseFactory
         * @return Builder
         */
        public Builder setResponseFactory(HttpResponseFactory responseFactory) {
            this.responseFactory = responseFactory;
            return this;
        }

        /**
         * 设置Http埋点统计
         *
         * @param httpMonitorFactory
         * @return Builder
         */
        public Builder setHttpMonitorFactory(HttpMonitorFactory httpMonitorFactory) {
            this.httpMonitorFactory = httpMonitorFactory;
            return this;
        }

        /**
         * 设置网络请求缓存地址
         *
         * @param cachePath
         * @return
         */
        public Builder setHttpCachePath(String cachePath) {
            this.httpCachePath = cachePath;
            return this;
        }

        /**
         * 设置网络请求最大缓存
         *
         * @param cacheSize
         * @return
         */
        public Builder setHttpMaxCacheSize(long cacheSize) {
            this.httpMaxCacheSize = cacheSize;
            return this;
        }


        /**
         * 添加HTTP拦截器
         */
        public Builder addInterceptors(List<Interceptor> interceptors) {
            if (interceptors == null) {
                Log.e(TAG, "addInterceptor null object");
                return this;
            }
            // Replaces rather than appends, so only the last list passed is kept; a null argument
            // is logged and leaves the previous list.
            this.interceptors.clear();
            this.interceptors.addAll(interceptors);
            return this;
        }


        public YOKHttpClient build() {
            // Each build creates a new OkHttpClient with its own builder and its own cookie jar,
            // cache and interceptor instances, made from the stored factories.
            return new YOKHttpClient(this);
        }

    }

}
