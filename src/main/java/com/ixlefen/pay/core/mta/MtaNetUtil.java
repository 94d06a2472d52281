/*
 * Sends log records to an HTTP endpoint and keeps the ones that fail to send. Each request first
 * drains every cached record from MtaCacheUtil, joins them with the new record one per line, and
 * posts the result asynchronously as one body. A network failure, or a response with an
 * unsuccessful status whose body is not exactly "OK", writes all of those records back to the
 * cache for the next request to resend. The target URL starts as the release address and can be
 * switched with setUrl.
 */
package com.ixlefen.pay.core.mta;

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

public class MtaNetUtil {

    private static final String URL_DEBUG = "https://test-logreport.example/ywslog/YWCharge/YWChargeSDK/access";
    private static final String URL_RELEASE = "https://logreport.example/ywslog/YWCharge/YWChargeSDK/access";
    /**
     * One shared client for every request, with 20-second connect, read and write timeouts.
     */
    private static final OkHttpClient okHttpClient;
    private static String URL;

    static {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .writeTimeout(20000, TimeUnit.MILLISECONDS)
                .build();
        URL = URL_RELEASE;
    }

    public static void request(final String mta) {
        // An empty record returns before the cache is read, so cached records wait for the next
        // non-empty call.
        if (TextUtils.isEmpty(mta)) return;
        StringBuilder mtas = new StringBuilder();
        // Runs on the calling thread and empties the cache immediately, before the network call is
        // made.
        List<String> historyMtas = MtaCacheUtil.getInstance().queryAll();
        if (!historyMtas.isEmpty()) {
            for (String historyMta : historyMtas) {
                mtas.append(historyMta);
                mtas.append("\n");
            }
        }
        // For example, cached records "a" and "b" plus the new record "c" give the body "a\nb\nc",
        // with no newline at the end.
        mtas.append(mta);
        // Only an alias, not a copy: the new record is added to the drained list, and that list is
        // what gets re-cached on failure.
        List<String> alllMtas = historyMtas;
        alllMtas.add(mta);
        byte[] mtaBytes = null;
        try {
            mtaBytes = mtas.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Request request = new Request.Builder()
                .url(URL)
                .addHeader("ContentType", "application/x-www-form-urlencoded")
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), mtaBytes))
                .build();
        Call call = okHttpClient.newCall(request);
        HookOkHttpCall.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                doFailure(alllMtas);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                doResponse(response, alllMtas);
            }
        });
    }

    /**
     * Stores every record from the failed batch back into the cache, the new record included.
     */
    private static void doFailure(List<String> mtas) {
        Log.d("YWLoginMtaNet", "onFailure");
        MtaCacheUtil.getInstance().insert(mtas);
    }

    private static void doResponse(final Response response, List<String> mtas) {
        // A successful HTTP status ends the call without reading the body. The response is closed
        // here to release the connection.
        if (response.isSuccessful()) {
            try {
                response.close();
            }catch (Exception e){
                e.printStackTrace();
            }
            Log.d("YWLoginMtaNet", "response.isSuccessful() is true");
            return;
        }
        String result = null;
        try {
            // If reading the body fails, result stays null, which is not "OK", so the records go
            // back to the cache.
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if ("OK".equals(result)) {
            Log.d("YWLoginMtaNet", "result is OK");
        } else {
            Log.d("YWLoginMtaNet", "result is " + result);
            doFailure(mtas);
        }
    }

    public static void setUrl(boolean isDebug) {
        // Only requests started after this call use the new URL.
        URL = isDebug ? URL_DEBUG : URL_RELEASE;
    }
}
