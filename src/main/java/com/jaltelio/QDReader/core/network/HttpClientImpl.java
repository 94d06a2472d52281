/*
 * Each instance answers requests with the timeouts, redirect and retry settings of its
 * QDHttpConfig. client() derives a fresh OkHttpClient from one shared base client, and request()
 * adds the cookies from QDHttpCookie. Synchronous calls pass through execute, which records each
 * Call in mCalls so cancelAll and isRunning can see it. Asynchronous methods post onStart to the
 * main thread, run the work in QDThreadPool, and post onSuccess, onError or onProgress back to the
 * main thread.
 */
package com.jaltelio.QDReader.core.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.log.QDLog;

import org.apache.http.NameValuePair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * {@link QDHttpClient} on OkHttp, with the settings of one {@link QDHttpConfig}. Requests carry the
 * program's cookies; asynchronous answers come back on the main thread.
 */
public class HttpClientImpl implements QDHttpClient {
    private static Context sContext;
    /**
     * Shared base; newBuilder copies keep its connection pool and dispatcher, so per-request
     * clients stay cheap.
     */
    private static OkHttpClient sBaseClient = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final QDHttpConfig mConfig;
    /**
     * Calls are added and removed from pool threads while cancelAll may run elsewhere, hence the
     * synchronized set.
     */
    private final Set<Call> mCalls = Collections.synchronizedSet(new HashSet<Call>());

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public HttpClientImpl(QDHttpConfig config) {
        mConfig = config;
    }

    private OkHttpClient client() {
        // The one timeout, in milliseconds, serves both connecting and reading.
        return sBaseClient.newBuilder()
                .connectTimeout(mConfig.timeout, TimeUnit.MILLISECONDS)
                .readTimeout(mConfig.timeout, TimeUnit.MILLISECONDS)
                .followRedirects(mConfig.followRedirect)
                .retryOnConnectionFailure(mConfig.retryEnabled)
                .build();
    }

    private Request.Builder request(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        String cookies = QDHttpCookie.getInstance().getCookies();
        // The Cookie header is set only when the cookie string is not empty.
        if (cookies.length() > 0) {
            builder.header("Cookie", cookies);
        }
        return builder;
    }

    private QDHttpResp execute(Request request) {
        Call call = client().newCall(request);
        mCalls.add(call);
        // The body is read fully into a string before try-with-resources closes the response.
        try (Response response = call.execute()) {
            String body = response.body() == null ? "" : response.body().string();
            // Success follows isSuccessful, so a 404 still returns its body, but flagged as
            // failed.
            QDHttpResp resp = new QDHttpResp(response.isSuccessful(), response.code(), 0, body, -1L);
            // This Response is closed once execute returns, so callers can still use its code and
            // headers but not its body.
            resp.response = response;
            if (mConfig.loggingEnabled) {
                QDLog.d("QDHttp", request.url() + " -> " + response.code());
            }
            return resp;
        } catch (IOException e) {
            QDLog.exception(e);
            // A socket timeout maps to ERROR_SOCKET_TIMEOUT; any other IOException, a cancelled
            // call included, maps to ERROR_NO_CONNECTION.
            return new QDHttpResp(false, e instanceof java.net.SocketTimeoutException
                    ? ErrorCode.ERROR_SOCKET_TIMEOUT : ErrorCode.ERROR_NO_CONNECTION);
        } finally {
            // Removed in finally so isRunning turns false after failures too.
            mCalls.remove(call);
        }
    }

    private static RequestBody form(ArrayList<NameValuePair> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (NameValuePair p : params) {
                // A null value goes out as an empty field.
                builder.add(p.getName(), p.getValue() == null ? "" : p.getValue());
            }
        }
        return builder.build();
    }

    private void async(final QDHttpCallback callback, final Runnable work) {
        if (callback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    // onStart is posted before the work is submitted, so on the main queue it runs
                    // ahead of the result that deliver posts later.
                    callback.onStart();
                }
            });
        }
        // lowPriority picks a different pool from QDThreadPool.
        QDThreadPool.getInstance(mConfig.lowPriority ? 2 : 1).submit(work);
    }

    private static void deliver(final QDHttpCallback callback, final QDHttpResp resp) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // The response's isSuccess decides which callback runs.
                if (resp.isSuccess()) {
                    callback.onSuccess(resp);
                } else {
                    callback.onError(resp);
                }
            }
        });
    }

    @Override
    public void cancelAll() {
        // Iterating a synchronized set needs its lock held; cancelling makes each running execute
        // throw, and clearing first leaves their later removes with nothing to do.
        synchronized (mCalls) {
            for (Call call : mCalls) {
                call.cancel();
            }
            mCalls.clear();
        }
    }

    @Override
    public boolean isRunning() {
        // Only calls in flight count; async work still waiting in the pool does not.
        return !mCalls.isEmpty();
    }

    @Override
    public QDHttpResp syncGet(String url) {
        return execute(request(url).get().build());
    }

    @Override
    public void get(Context context, final String url, final QDHttpCallback callback) {
        async(callback, new Runnable() {
            @Override
            public void run() {
                deliver(callback, syncGet(url));
            }
        });
    }

    @Override
    public void getBitmap(Context context, final String url, final QDHttpCallback callback) {
        async(callback, new Runnable() {
            @Override
            public void run() {
                // Built here instead of through execute because the body is decoded as a stream,
                // not read into a string.
                Call call = client().newCall(request(url).get().build());
                mCalls.add(call);
                QDHttpResp resp;
                try (Response response = call.execute()) {
                    Bitmap bitmap = response.isSuccessful() && response.body() != null
                            ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                    // Success means a bitmap was decoded, so a 200 with undecodable bytes is
                    // delivered as an error; Code still carries the HTTP status.
                    resp = new QDHttpResp(bitmap != null, bitmap, url);
                    resp.Code = response.code();
                } catch (IOException e) {
                    QDLog.exception(e);
                    resp = new QDHttpResp(false, ErrorCode.ERROR_NO_CONNECTION);
                } finally {
                    mCalls.remove(call);
                }
                deliver(callback, resp);
            }
        });
    }

    /** Saves the URL's body at the path; with resume set, a partial file is continued. */
    @Override
    public void downloadFile(Context context, final String url, final String path, final QDHttpCallback callback) {
        async(callback, new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                // With neither overwrite nor resume, an existing file counts as done: success is
                // delivered with the path and no request goes out.
                if (file.exists() && !mConfig.overwrite && !mConfig.resumeEnabled) {
                    deliver(callback, new QDHttpResp(true, 200, 0, path, -1L));
                    return;
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // Resuming starts at the current file length: a 4000-byte partial file sends
                // "Range: bytes=4000-".
                long start = mConfig.resumeEnabled && file.exists() ? file.length() : 0;
                Request.Builder builder = request(url);
                if (start > 0) {
                    builder.header("Range", "bytes=" + start + "-");
                }
                Call call = client().newCall(builder.build());
                mCalls.add(call);
                QDHttpResp resp;
                try (Response response = call.execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        resp = new QDHttpResp(false, response.code());
                    } else {
                        // Appends only when the server answers 206; a 200 to a range request
                        // carries the whole file, so it is written from the start.
                        boolean append = start > 0 && response.code() == 206;
                        // For a 206 the response length covers only the rest: 6000 remaining after
                        // 4000 gives a total of 10000, and done starts at 4000.
                        long total = response.body().contentLength() + (append ? start : 0);
                        long done = append ? start : 0;
                        try (InputStream in = response.body().byteStream();
                             OutputStream out = new FileOutputStream(file, append)) {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                out.write(buf, 0, n);
                                done += n;
                                if (callback != null) {
                                    final long current = done;
                                    final long size = total;
                                    // One progress post per chunk read, up to 8 KB each, so
                                    // onProgress runs on the main thread.
                                    MAIN.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onProgress(current, size);
                                        }
                                    });
                                }
                            }
                        }
                        // A finished download carries the file path as its body.
                        resp = new QDHttpResp(true, response.code(), 0, path, -1L);
                    }
                } catch (IOException e) {
                    QDLog.exception(e);
                    resp = new QDHttpResp(false, ErrorCode.ERROR_NO_CONNECTION);
                } finally {
                    mCalls.remove(call);
                }
                deliver(callback, resp);
            }
        });
    }

    @Override
    public void postAsync(Context context, final String url, final ArrayList<NameValuePair> params, final QDHttpCallback callback) {
        async(callback, new Runnable() {
            @Override
            public void run() {
                deliver(callback, postSync(url, params));
            }
        });
    }

    @Override
    public QDHttpResp postSync(String url, ArrayList<NameValuePair> params) {
        return execute(request(url).post(form(params)).build());
    }

    @Override
    public QDHttpResp postBytes(String url, byte[] data) {
        // A null array is sent as an empty body.
        return execute(request(url).post(RequestBody.create(MediaType.parse("application/octet-stream"),
                data == null ? new byte[0] : data)).build());
    }

    @Override
    public QDHttpResp postMultipart(String url, ArrayList<NameValuePair> params, String filePath) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (NameValuePair p : params) {
                builder.addFormDataPart(p.getName(), p.getValue() == null ? "" : p.getValue());
            }
        }
        if (filePath != null) {
            File file = new File(filePath);
            // The file goes as a form part named "file" under its own file name.
            builder.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        return execute(request(url).post(builder.build()).build());
    }

    @Override
    public QDHttpResp postString(String url, String body) {
        // Compression follows the config's compressEnabled.
        return postStringWithFlag(url, body, mConfig.compressEnabled);
    }

    /** Posts the text; with the flag set it goes gzip-compressed. */
    @Override
    public QDHttpResp postStringWithFlag(String url, String body, boolean compress) {
        byte[] data = (body == null ? "" : body).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        Request.Builder builder = request(url);
        if (compress) {
            try {
                java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
                // Closing the gzip stream writes its trailer, so the bytes are taken only after
                // this inner block ends.
                try (java.util.zip.GZIPOutputStream gz = new java.util.zip.GZIPOutputStream(bos)) {
                    gz.write(data);
                }
                data = bos.toByteArray();
                builder.header("Content-Encoding", "gzip");
            } catch (IOException e) {
                QDLog.exception(e);
            }
        }
        // The content type stays text/plain even when compressed; only the Content-Encoding header
        // marks gzip.
        return execute(builder.post(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), data)).build());
    }
}
