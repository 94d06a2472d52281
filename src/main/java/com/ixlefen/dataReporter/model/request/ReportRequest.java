/*
 * HTTP report task. When run on a worker, it sends bodyString as UTF-8 to url, reads the response
 * body, and tells the ReportListener whether the server's JSON answer has "code" equal to 0. An
 * empty URL, a thrown exception or a parse error ends in reportFailed. An interrupt check at the
 * start, and another in onError, skips any callback.
 */
package com.ixlefen.dataReporter.model.request;

import android.text.TextUtils;

import com.ixlefen.dataReporter.listener.ReportListener;
import com.ixlefen.dataReporter.model.HttpHeaderBuilderMap;
import com.ixlefen.dataReporter.utils.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class ReportRequest extends Request {

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    private HttpHeaderBuilderMap headers;
    /**
     * Starts as POST and has no setter, so run() always takes the body-writing branch when
     * bodyString is non-null.
     */
    private String method = METHOD_POST;
    private String url;
    private String bodyString = "";
    private ReportListener reportListener;

    public ReportRequest(String url, String bodyString, ReportListener reportListener) {
        this.url = url;
        this.bodyString = bodyString;
        this.reportListener = reportListener;
    }

    public String getMethod() {
        return method;
    }


    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBodyString() {
        return bodyString;
    }

    public void setBodyString(String bodyString) {
        this.bodyString = bodyString;
    }

    @Override
    public void run() {
        // Thread.interrupted() also clears the flag; an interrupted task returns without calling
        // the listener.
        if (Thread.interrupted()) {
            return;
        }
        // Null or empty URL fails fast through onError, which calls reportFailed.
        if (TextUtils.isEmpty(url)) {
            onError();
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            URL connURL = new URL(getUrl());
            HttpURLConnection conn = (HttpURLConnection) connURL.openConnection();
            conn.setRequestMethod(getMethod());
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 添加请求头信息
            addRequestHeader(conn);

            // The body goes out only for POST with a non-null body; an empty string writes zero
            // bytes.
            if (METHOD_POST.equals(getMethod())
                    && bodyString != null) {
                out = conn.getOutputStream();
                out.write(getEncodedRequestContent());
                out.flush();
            }
            // Reading the status code completes the request; codes 200 to 299 use the normal
            // stream, all others the error stream, which can be null.
            int responseCode = conn.getResponseCode();
            if (200 <= responseCode && responseCode <= 299) {
                in = conn.getInputStream();
            } else {
                in = conn.getErrorStream();
            }
            // Without a listener, or with no readable stream, the response is not read and no
            // callback fires.
            if (reportListener != null && in != null) {
                String responseBody = IOUtil.getString(in);
                JSONObject jsonObject = new JSONObject(responseBody);
                // Success needs a "code" key whose int value is 0; for example {"code":0}
                // succeeds, while {"code":1} or {} fails.
                if (jsonObject.has("code") && jsonObject.optInt("code") == 0) {
                    reportListener.reportSucceed();
                } else {
                    reportListener.reportFailed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * 添加请求头部信息
     */
    private void addRequestHeader(HttpURLConnection conn) {
        // Copies every header entry onto the connection; with no header map nothing is added.
        if (headers != null) {
            for (String name : headers.keySet()) {
                conn.setRequestProperty(name, headers.get(name));
            }
        }
    }

    /**
     * 得到字节内容
     */
    private byte[] getEncodedRequestContent() {
        if (bodyString != null) {
            try {
                // UTF-8 keeps the byte encoding independent of the device's default charset.
                return bodyString.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void onError() {
        // Suppresses the failure callback when the thread was interrupted, and clears the
        // interrupt flag.
        if (Thread.interrupted()) {
            return;
        }
        if (reportListener != null){
            reportListener.reportFailed();
        }
    }

    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
