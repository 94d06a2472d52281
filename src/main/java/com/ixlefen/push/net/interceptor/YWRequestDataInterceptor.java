/*
 * Rewrites outgoing OkHttp request bodies before they are sent. It reads the current body as text
 * and passes it through RestApiClient.convertToYWRequestData. When that yields non-empty text, the
 * request is rebuilt as a POST carrying the result as JSON. Requests to the two report hosts pass
 * through with their body untouched.
 */
package com.ixlefen.push.net.interceptor;

import android.text.TextUtils;

import com.ixlefen.push.net.RestApiClient;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class YWRequestDataInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // 使用新的 Request 对象，确保原始请求不受影响
        Request newRequest = request.newBuilder().build();

        String url = request.url().toString();

        // Matching is a substring test on the whole URL, so any URL containing either host text,
        // even in its path or query, skips conversion.
        if (url.contains("ptreport.push.example")
                || url.contains("report.push.example")) {
            // 上报接口保持原始请求体
            return chain.proceed(newRequest);
        }

        // 获取请求体中的数据
        String beforeConvertData = RestApiClient.requestBodyToString(request.body());

        // 将请求体中的数据转换处理
        String afterConvertData = RestApiClient.convertToYWRequestData(beforeConvertData);

        if (!TextUtils.isEmpty(afterConvertData)) {
            // 创建一个新的 RequestBody
            RequestBody newRequestBody = RequestBody.create(RestApiClient.MEDIA_TYPE_JSON, afterConvertData);
            // 构建新的 Request
            Request.Builder requestBuilder = request.newBuilder().post(newRequestBody);
            newRequest = requestBuilder.build();
        }

        return chain.proceed(newRequest);

    }
}
