/*
 * Sends HTTP POST requests synchronously through the client's OkHttp instance and turns each
 * result into a QDHttpResp. run() picks a raw JSON body or form values, queues onStart on the
 * client's handler, calls beforeStart and (on success) beforeSuccess on the running thread, then
 * queues onSuccess or onError followed by QDHttpClient.releaseCallback. The other public methods
 * build form, JSON, raw byte, multipart or image bodies and share one pattern: execute through
 * HookOkHttpCall, then convert the Response or IOException with OKHttpRespUtil. That conversion
 * throws on the main thread, so these methods belong on a worker thread.
 */
package com.ixlefen.library.http.client.task;

import android.content.ContentValues;
import android.text.TextUtils;

import com.qq.reader.apm.netmonitor.hook.HookOkHttpCall;
import com.ixlefen.library.http.HttpRequestSetting;
import com.ixlefen.library.http.BaseHttpCallBack;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.library.http.client.BaseHttpTask;
import com.ixlefen.library.http.client.YOKHttpClient;
import com.ixlefen.library.http.client.utils.OKHttpRespUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

public class PostTask extends BaseHttpTask {
    /**
     * Form values; when null and jsonData is non-empty, run() sends jsonData instead.
     */
    private ContentValues data;
    /**
     * Raw JSON text used as the whole request body by postJson.
     */
    private String jsonData;

    /**
     * Leaves data and jsonData null, so run() takes the post branch with no form fields.
     */
    public PostTask(YOKHttpClient httpClient, HttpRequestSetting setting) {
        super(httpClient, setting);
    }

    public PostTask(YOKHttpClient httpClient, String tag, String url, ContentValues data, QDHttpCallBack httpCallBack, HttpRequestSetting setting) {
        super(httpClient, url, tag, httpCallBack, setting);
        this.data = data;
        // An empty string here keeps run() on the form path even when data is null.
        this.jsonData = "";
    }

    public PostTask(YOKHttpClient httpClient, String tag, String url, String content, QDHttpCallBack httpCallBack, HttpRequestSetting setting) {
        super(httpClient, url, tag, httpCallBack, setting);
        this.data = null;
        this.jsonData = content;
    }

    @Override
    public void run() {
        if (callBack != null) {
            // onStart is queued on the handler, so it may run after beforeStart and even after the
            // request has finished.
            httpClient.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // callBack is read again when the runnable executes, not when it was posted.
                    if (callBack != null) {
                        callBack.onStart();
                    }
                }
            });
        }
        if (callBack != null) {
            // Runs synchronously on the thread executing run(), before any network work.
            callBack.beforeStart();
        }
        QDHttpResp result;
        // Example: data null and jsonData "{\"a\":1}" go to postJson; data null and jsonData "" or
        // null go to post with an empty form.
        if (data == null && !TextUtils.isEmpty(jsonData)) {
            result = postJson(url, jsonData);
        } else {
            result = post(url, data);
        }
        final BaseHttpCallBack resultCallBack = callBack;
        if (resultCallBack != null) {
            if (result.isSuccess()) {
                // Only successful results get this call, and it happens off the handler thread
                // before onSuccess is queued.
                resultCallBack.beforeSuccess(result);
            }
            final QDHttpResp resp = result;
            httpClient.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        if (resp.isSuccess()) {
                            ((QDHttpCallBack) callBack).onSuccess(resp);
                        } else {
                            ((QDHttpCallBack) callBack).onError(resp);
                        }
                        QDHttpClient.releaseCallback(PostTask.this);
                    }
                }
            });

        }
    }

    /**
     * Fills a form body and a JSON object from the same values; setting.ForcePostJson decides
     * which one is sent.
     */
    public QDHttpResp post(String url, ContentValues data) {
        FormBody.Builder builder = new FormBody.Builder();
        JSONObject jsonObject = new JSONObject();
        if (data != null) {
            Set<String> set = data.keySet();
            for (String key : set) {
                // addEncoded takes key and value as already percent-encoded, and getAsString turns
                // every value into text.
                builder.addEncoded(key, data.getAsString(key));
                try {
                    // data.get keeps the stored type, so numbers and booleans stay unquoted in the
                    // JSON; a key that fails is logged and left out of the JSON only.
                    jsonObject.put(key, data.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        // With ForcePostJson the same values go as a JSON object instead of the form.
        if (setting.ForcePostJson) {
            requestBuilder.post(RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()));
        } else {
            requestBuilder.post(builder.build());
        }
        if (tag != null) {
            // The tag is attached only when present.
            requestBuilder.tag(tag);
        }
        Request request = requestBuilder.build();

        try {
            // Blocks until the response arrives; the hook wrapper runs the call.
            Response response = HookOkHttpCall.execute(httpClient.getOKHttpClient().newCall(request));
            QDHttpResp resp = OKHttpRespUtil.ResponseToQDHttpResp(response);
            if (authCallback != null) {
                // Gets the HTTP status code and body for every completed response, successful or
                // not, together with the task's callback.
                authCallback.onAuthInterceptor(response.code(), resp.getData(), callBack);
            }
            return resp;
        } catch (IOException e) {
            e.printStackTrace();
            return OKHttpRespUtil.IOExceptionToQDHttpResp(e);
        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception, including the RuntimeException the converter throws on the main
            // thread, becomes a failure with the fixed code -10001.
            return new QDHttpResp(false, -10001);
        }
    }

    public QDHttpResp postJson(String url, String jsonData) {
        // Null or empty text becomes an empty JSON body; unlike post, no tag is attached and
        // authCallback is not called.
        jsonData = TextUtils.isEmpty(jsonData) ? "" : jsonData;
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(RequestBody.create(MediaType.parse("application/json"), jsonData));
        Request request = builder.build();

        try {
            Call call = httpClient.getOKHttpClient().newCall(request);
            Response response = HookOkHttpCall.execute(call);
            return OKHttpRespUtil.ResponseToQDHttpResp(response);
        } catch (IOException e) {
            e.printStackTrace();
            return OKHttpRespUtil.IOExceptionToQDHttpResp(e);
        }
    }

    /**
     * The bytes are sent exactly as given: the gzip flag only adds the Content-Encoding header and
     * compresses nothing.
     */
    public QDHttpResp postFile(String url, byte data[], boolean gzip) {
        MediaType type = MediaType.parse("application/octet-stream");
        RequestBody body = RequestBody.create(type, data);
        Request.Builder requestBuilder = new Request.Builder();
        if (gzip) {
            requestBuilder.addHeader("Content-Encoding", "gzip");
        }
        requestBuilder.url(url);
        requestBuilder.post(body);
        Request request = requestBuilder.build();
        try {
            Call call = httpClient.getOKHttpClient().newCall(request);
            Response response = HookOkHttpCall.execute(call);
            return OKHttpRespUtil.ResponseToQDHttpResp(response);
        } catch (IOException e) {
            e.printStackTrace();
            return OKHttpRespUtil.IOExceptionToQDHttpResp(e);
        }
    }

    public QDHttpResp postFile(String url, ContentValues jsonData, byte file[], boolean gzip) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        Set<Map.Entry<String, Object>> set = null;
        if (jsonData != null) {
            set = jsonData.valueSet();
            for (Map.Entry<String, Object> entry : set) {
                // Every value goes through toString, so a null value throws NullPointerException
                // here.
                builder.addFormDataPart(entry.getKey(), entry.getValue().toString());
            }
        }
        // The file part, named "upload-file" with filename "file", is added only for a non-null,
        // non-empty array.
        if (file != null && file.length > 0) {
            //包含文件
            String tag = "upload-file";
            MediaType type = MediaType.parse("application/octet-stream");
            RequestBody formBody = RequestBody.create(type, file);
            builder.addFormDataPart(tag, "file", formBody);
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        final RequestBody multipartBody = builder.build();
        // With gzip the multipart bytes stream through a GzipSink; contentLength is not
        // overridden, so the body length is unknown ahead of sending.
        requestBuilder.post(!gzip ? multipartBody : new RequestBody() {
            @Override
            public MediaType contentType() {
                return multipartBody.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                multipartBody.writeTo(gzipSink);
                // Closing the gzip sink writes the gzip trailer; without it the compressed stream
                // would be cut off.
                gzipSink.close();
            }
        });
        // The header covers the whole multipart body, which is gzipped as it is sent.
        if (gzip) {
            requestBuilder.addHeader("Content-Encoding", "gzip");
        }
        try {
            Call call = httpClient.getOKHttpClient().newCall(requestBuilder.build());
            Response response = HookOkHttpCall.execute(call);
            return OKHttpRespUtil.ResponseToQDHttpResp(response);
        } catch (IOException e) {
            e.printStackTrace();
            return OKHttpRespUtil.IOExceptionToQDHttpResp(e);
        }
    }

    public QDHttpResp postImage(String url, ContentValues jsonData, String imageFilePath) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (jsonData != null) {
            Set<String> set = jsonData.keySet();
            for (String key : set) {
                builder.addFormDataPart(key, jsonData.getAsString(key));
            }
        }
        String type = "image/png";
        // The type comes from the path suffix: "a.JPG" lowercases to end in "jpg" and gives
        // image/jpg, while "a.jpeg" or "a.gif" stays image/png.
        if (imageFilePath.toLowerCase().endsWith("jpg")) {
            type = "image/jpg";
        }
        // The part is named "pic" and uses the whole path as its filename; the file is read only
        // when the body is written.
        builder.addFormDataPart("pic", imageFilePath, RequestBody.create(MediaType.parse(type), new File(imageFilePath)));
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(builder.build());
        try {
            Call call = httpClient.getOKHttpClient().newCall(requestBuilder.build());
            Response response = HookOkHttpCall.execute(call);
            return OKHttpRespUtil.ResponseToQDHttpResp(response);
        } catch (IOException e) {
            e.printStackTrace();
            return OKHttpRespUtil.IOExceptionToQDHttpResp(e);
        }
    }

}
