package com.ixlefen.push.net;

import android.text.TextUtils;

import com.ixlefen.push.net.interceptor.YWRequestDataInterceptor;
import com.ixlefen.push.util.YWPushLog;
import com.qq.reader.apm.netmonitor.hook.HookOkHttpCall;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * HTTP client of the push library. Requests to the push API go out as JSON: a form body is turned
 * into a JSON object on the way (YWRequestDataInterceptor).
 */
public class RestApiClient {
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(new YWRequestDataInterceptor())
            .build();

    /** The body's text, "" for none. */
    public static String requestBodyToString(RequestBody body) throws IOException {
        if (body == null) {
            return "";
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }

    /**
     * The body as the push API takes it: a JSON object stays as it is, a form body
     * ("a=1&b=2") becomes {"a":"1","b":"2"}; "" when there is nothing to send.
     */
    public static String convertToYWRequestData(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        String text = data.trim();
        if (text.startsWith("{")) {
            return text;
        }
        try {
            JSONObject json = new JSONObject();
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                json.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
            return json.toString();
        } catch (Exception e) {
            YWPushLog.printStackTrace(e);
            return "";
        }
    }

    /**
     * Posts the JSON and returns the answer's JSON; null when the request failed or the answer is
     * not JSON. Runs on the calling thread.
     */
    public static JSONObject post(String url, JSONObject body) {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MEDIA_TYPE_JSON, body.toString())).build();
        Response response = null;
        try {
            response = HookOkHttpCall.execute(CLIENT.newCall(request));
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            YWPushLog.printStackTrace(e);
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
