/*
 * Watches API responses and reports those whose JSON body carries a top-level code of -100 to
 * TogetherStatistic, returning each response unchanged. intercept runs the chain first. For a 200
 * response on the API host, it peeks a copy of the whole body, decodes it with sourceToStrInternal
 * and parses it as a JSON object. Bodies that fail to decode or parse are skipped after a stack
 * trace is printed.
 */
package com.jaltelio.QDReader.component.interceptor;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.Host;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;
import okio.Source;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Package: com.jaltelio.QDReader.component.interceptor </p>
 * <p>Description: 接口返回 code 为 -100 时上报统计</p>
 */

public class ReportErrorInterceptor implements Interceptor {

    /**
     * LogTag
     */
    private static final String TAG = "ReportErrorInterceptor";
    private static ReportErrorInterceptor mReportErrorInterceptor;

    /**
     * Lazily creates one shared instance on the first call and returns it afterwards.
     */
    public static ReportErrorInterceptor getInstance() {
        if (mReportErrorInterceptor == null) {
            mReportErrorInterceptor = new ReportErrorInterceptor();
        }
        return mReportErrorInterceptor;
    }

    /**
     * Reporting happens after chain.proceed. An exception from the chain passes straight to the
     * caller, since nothing here catches it.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        // 原始请求
        Request request = chain.request();
        Response realResponse = chain.proceed(request);
        // 只处理 API 域名下的请求
        if (request.url().toString().contains(Host.getApiHost())) {

            if (realResponse.code() == 200) {
                ResponseBody responseBody = realResponse.body();
                String contentEncoding = realResponse.header("Content-Encoding");
                // peekBody copies the full body without consuming it, so the caller can still read
                // the response afterwards.
                BufferedSource source = realResponse.peekBody(Long.MAX_VALUE).source(); // Buffer the entire body.
                boolean isContentGzip = "gzip".equalsIgnoreCase(contentEncoding);
                String responseBodyContent = "";
                responseBodyContent = sourceToStrInternal(source, isContentGzip, responseBody.contentType());
                // Null means decoding failed; the response is then returned without a check.
                if (responseBodyContent == null) {
                    return realResponse;
                }
                try {
                    // A body that is not a JSON object, such as a top-level array, throws
                    // JSONException and is only printed. A code field that is not numeric also
                    // makes getInt throw and ends up in the same catch.
                    JSONObject jsonObject = new JSONObject(responseBodyContent);
                    if (jsonObject.has("code")) {
                        int code = jsonObject.getInt("code");
                        if (code == -100) {
                            // The full URL, query string included, is sent along with the code.
                            TogetherStatistic.statisticInterfaceError("-100", request.url().toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return realResponse;
    }

    /**
     * Decodes the same way as in CosInterceptor: optional gzip inflation, charset from the content
     * type or UTF-8, null on failure, and the buffer closed afterwards.
     */
    private static String sourceToStrInternal(Source source, boolean isContentGzip, MediaType contentType) {
        // 读取网络请求的返回数据
        BufferedSource buffer;
        String bodyText = null;
        if (isContentGzip) {
            GzipSource gzippedResponseBody = new GzipSource(source);
            buffer = Okio.buffer(gzippedResponseBody);
        } else {
            buffer = Okio.buffer(source);
        }
        try {
            Charset charset = Charset.forName("UTF-8");
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            bodyText = buffer.readString(charset);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                buffer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bodyText;
    }
}
