/*
 * Sends report lines to the logging endpoint and keeps unsent ones in YWLoginMtaCacheUtil. request
 * drains the cache and sends the cached lines and the new one together in a single POST. On a
 * transport error or a rejected response it writes all of them back, so they go out again with the
 * next report.
 */
package com.ixlefen.ywlogin.mta;

import android.text.TextUtils;
import android.util.Log;

import com.qq.reader.apm.netmonitor.hook.HookOkHttpCall;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class YWLoginMtaNetUtil {
    public static final String URL_RELEASE = "https://logreport.example/ywslog/YWlogin/YWloginSDK/access";
    public static final String URL_DEBUG = "https://ptlogreport.example/ywslog/YWlogin/YWloginSDK/access";

    public static OkHttpClient okHttpClient;

    static {
        // One shared client with 20-second connect, read and write timeouts.
        okHttpClient = new OkHttpClient.Builder()
                //设置连接超时
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                //设置读取超时
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                //设置写入超时
                .writeTimeout(20000, TimeUnit.MILLISECONDS)
                .build();
    }

    public static void request(String reportData) {
        // An empty line, such as the one toString returns on an encoding error, is neither sent
        // nor cached.
        if (TextUtils.isEmpty(reportData)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // queryAll also empties the table, so these lines now exist only in this list until the
        // send succeeds or they are reinserted.
        final List<String> reportCache = YWLoginMtaCacheUtil.getInstance().queryAll();
        if (!reportCache.isEmpty()) {
            for (String msg : reportCache) {
                sb.append(msg);
                sb.append("\n");
            }
        }
        // Lines are separated by newlines with the new report last, e.g. two cached lines a and b
        // give "a\nb\nnew".
        sb.append(reportData);
        // The new report joins the list so that a failure stores it alongside the cached ones.
        reportCache.add(reportData);
        byte[] bytes = null;
        try {
            bytes = sb.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .url(URL_RELEASE)
                .addHeader("ContentType", "application/x-www-form-urlencoded")
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), bytes))
                .build();
        // Sent asynchronously; the callbacks run later on the client's threads.
        HookOkHttpCall.enqueue(okHttpClient.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                doFailure(reportCache);
            }

            @Override
            public void onResponse(Call call, Response response) {
                doResponse(response, reportCache);
            }
        });
    }

    public static void doResponse(Response response, List<String> reportCache) {
        // A 2xx response only needs its body closed.
        if (response.isSuccessful()) {
            try {
                response.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("YWLoginMtaNet", "response.isSuccessful() is true");
        } else {
            String result = null;
            try {
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A non-2xx response whose body is exactly "OK" still counts as delivered; anything
            // else, including an unreadable body, puts the lines back in the cache.
            if ("OK".equals(result)) {
                Log.d("YWLoginMtaNet", "result is OK");
            } else {
                Log.d("YWLoginMtaNet", "result is " + result);
                doFailure(reportCache);
            }
        }
    }

    /**
     * Reinserts every line of the batch; insert returns at once for an empty list.
     */
    public static void doFailure(List<String> reportCache) {
        Log.d("YWLoginMtaNet", "onFailure");
        YWLoginMtaCacheUtil.getInstance().insert(reportCache);
    }
}
