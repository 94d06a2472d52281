/*
 * Holds one lazily created Retrofit client for the upload API, shared through getInstance. On
 * every network request, an interceptor adds a Cookie header built from the ywkey and ywguid
 * values that VODUploadInstance holds at that moment. Calls are adapted to RxJava2 types and
 * parsed with VODGsonConverterFactory.
 */
package com.ixlefen.vodupload;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * retrofit客户端
 */

public class RetrofitHelper {
    private static RetrofitHelper INSTANCE;

    private OkHttpClient okHttpVODUpload;

    private Retrofit retrofitVODUpload;

    private RetrofitHelper() {
        okHttpVODUpload = new OkHttpClient
                .Builder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        StringBuilder stringBuilder = new StringBuilder();
                        HashMap<String, String> cookies = new HashMap<>();
                        cookies.put("ywkey", VODUploadInstance.getInstance().getYwkey());
                        cookies.put("ywguid", VODUploadInstance.getInstance().getYwguid());
                        for (String key : cookies.keySet()) {
                            stringBuilder.append(String.format("%s=%s; ", key, cookies.get(key)));
                        }
                        Request request = chain.request().newBuilder()
                                .addHeader("Cookie", stringBuilder.toString())
                                .build();
                        return chain.proceed(request);
                    }
                })
                .connectTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();

        // The base URL is read once here, so the debug flag only takes effect on the first
        // getInstance call.
        retrofitVODUpload = new Retrofit.Builder()
                .client(okHttpVODUpload)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(VODGsonConverterFactory.create())
                .baseUrl(getBaseUrl())
                .build();
    }

    private String getBaseUrl() {
        String baseUrl = VODUploadInstance.getInstance().isDebug() ? "http://debug-api.example" : "https://api.example";
        return baseUrl;
    }

    public static synchronized RetrofitHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RetrofitHelper();
        }
        return INSTANCE;
    }

    /**
     * Creates a new service proxy on each call, and all proxies share the same client.
     */
    public UploadApi getUploadApi() {
        return retrofitVODUpload.create(UploadApi.class);
    }
}
