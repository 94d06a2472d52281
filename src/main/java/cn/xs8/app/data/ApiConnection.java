/*
 * Sends blocking HTTP requests and returns each response body as a string. Every call goes through
 * one lazily built OkHttpClient, whose interceptor passes each URL through AppConfig.route before
 * the request leaves. get and post only build the request; call runs it, returns the body on a 2xx
 * reply, and otherwise throws IOException.
 */
package cn.xs8.app.data;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import cn.xs8.app.global.AppConfig;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The data layer's HTTP client; every request it sends goes to AppConfig.route of its URL.
 */
public class ApiConnection {

    /**
     * Shared by every call; it is created once, under the class lock in obtain.
     */
    private static OkHttpClient client;

    /**
     * Synchronized so two threads that race on the first call cannot build two clients.
     */
    public static synchronized OkHttpClient obtain() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            String url = request.url().toString();
                            String routed = AppConfig.route(url);
                            // The original request is reused when routing leaves the URL
                            // unchanged, for example when no server is set.
                            return chain.proceed(routed.equals(url) ? request : request.newBuilder().url(routed).build());
                        }
                    }).build();
        }
        return client;
    }

    public static String get(String url) throws IOException {
        return call(new Request.Builder().url(url).build());
    }

    public static String post(String url, RequestBody body) throws IOException {
        return call(new Request.Builder().url(url).post(body).build());
    }

    private static String call(Request request) throws IOException {
        // execute blocks the calling thread until the reply arrives or a timeout fires, so this
        // must run off the Android main thread.
        Response response = obtain().newCall(request).execute();
        try {
            // isSuccessful covers codes 200 to 299; a 404 becomes an IOException with the message
            // "HTTP 404".
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        } finally {
            // Runs on both the return and the throw, so the connection is released either way.
            response.close();
        }
    }
}
