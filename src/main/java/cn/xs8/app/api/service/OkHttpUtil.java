package cn.xs8.app.api.service;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.global.AppConfig;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The Retrofit services' HTTP client: a 10 MB response cache in the app's cache dir, and every
 * request sent to AppConfig.route of its URL.
 */
public class OkHttpUtil {

    private static final long CACHE_BYTES = 10 * 1024 * 1024;
    private static OkHttpClient client;

    public static synchronized OkHttpClient setCache() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            String url = request.url().toString();
                            String routed = AppConfig.route(url);
                            return chain.proceed(routed.equals(url) ? request : request.newBuilder().url(routed).build());
                        }
                    });
            if (Xs8_Application.getGlobeContext() != null) {
                builder.cache(new Cache(new File(Xs8_Application.getGlobeContext().getCacheDir(), "http"), CACHE_BYTES));
            }
            client = builder.build();
        }
        return client;
    }
}
