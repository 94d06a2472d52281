/*
 * Sends the pay library's HTTP requests through one shared OkHttp client. Asynchronous get and
 * post wrap each request in a runnable, record it under its starting context in a static registry,
 * and submit it to request pool 0. The blocking methods run on the caller's thread instead.
 * Downloads go to pool 1, which runs them one at a time, and bitmap loads go to pool 0; both post
 * their callbacks to the main-thread Handler. addHeader puts the session cookie and the host app's
 * extra headers on every request.
 */
package com.ixlefen.pay.core.network;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.qq.reader.apm.netmonitor.hook.HookOkHttpCall;
import com.ixlefen.pay.core.utils.AppContext;
import com.ixlefen.pay.core.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp behind Http. Asynchronous requests run on ThreadPool and post their callbacks to Handler;
 * each running request is kept under the context that started it until it has delivered, so
 * releaseCallback(context) silences all of a closing screen's requests.
 */
public class HttpOkImpl implements IHttp {
    /**
     * Bound to the main looper, so every callback posted here runs on the UI thread.
     */
    public static final android.os.Handler Handler = new android.os.Handler(Looper.getMainLooper());
    /**
     * Shared by all instances. It uses a 15 s connect timeout, a 20 s read timeout and a 10 MB
     * response cache (10 × 1024 × 1024 bytes). The cache lives in a "ywpay-http" folder under the
     * JVM temp dir, or under the current dir when that property is unset.
     */
    public static final OkHttpClient HttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .cache(new Cache(new File(System.getProperty("java.io.tmpdir", "."), "ywpay-http"), 10L * 1024 * 1024))
            .build();

    /** A running request whose callback can be dropped. */
    public interface CallBackRelease {
        /**
         * Clears the callback, so the request delivers nothing when it finishes.
         */
        void setNull();
    }

    /**
     * Running requests grouped by owner context. register and both releaseCallback methods are
     * static synchronized, so all access goes through the class lock.
     */
    private static final Map<Object, List<CallBackRelease>> sRunning = new HashMap<>();

    private final Http.Setting mSetting;
    /**
     * Volatile because stopDownload is called from a different thread than the loop in
     * downloadPost that polls this flag.
     */
    private volatile boolean mStopDownload;

    public HttpOkImpl(Http.Setting setting) {
        mSetting = setting;
    }

    /** Adds the session cookie and the host app's extra headers. */
    public static void addHeader(Request.Builder builder, Http.Setting setting) {
        // The Cookie header is set only when the cookie string is non-empty.
        String cookies = HttpCookie.getInstance().getCookies();
        if (cookies.length() > 0) {
            builder.header("Cookie", cookies);
        }
        // Entries with a null key or value are skipped. Request.Builder.header replaces any
        // earlier value with the same name, so an extra header named Cookie would replace the
        // session cookie.
        Map<String, String> extra = AppContext.EXTRA_HEADERS;
        if (extra != null) {
            for (Map.Entry<String, String> header : extra.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
    }

    /**
     * Adds the task to its owner's list, creating the list on that owner's first request. HashMap
     * accepts a null key, so tasks started with a null context are grouped together.
     */
    private static synchronized void register(Object owner, CallBackRelease task) {
        List<CallBackRelease> list = sRunning.get(owner);
        if (list == null) {
            list = new ArrayList<>();
            sRunning.put(owner, list);
        }
        list.add(task);
    }

    /** Drops the callbacks of every request the context started. */
    public static synchronized void releaseCallback(Context context) {
        // The list is removed before its tasks are silenced. A context with no running requests is
        // a no-op.
        List<CallBackRelease> list = sRunning.remove(context);
        if (list != null) {
            for (CallBackRelease task : list) {
                task.setNull();
            }
        }
    }

    /** Forgets a request that has delivered its result. */
    public static synchronized void releaseCallback(CallBackRelease task) {
        // Every owner's list is scanned because the task does not record its owner.
        for (List<CallBackRelease> list : sRunning.values()) {
            list.remove(task);
        }
    }

    @Override
    public void get(Context context, String url, HttpCallback callback) {
        // The task is registered before it is submitted, so a releaseCallback made right after
        // this call can already reach it.
        OkGetRunnable task = new OkGetRunnable(url, null, callback, mSetting);
        register(context, task);
        ThreadPool.getInstance(0).submit(task);
    }

    @Override
    public HttpResp get(String url) {
        // Blocking variant: the request is not registered and runs on the calling thread.
        return new OkGetRunnable(mSetting).get(null, url, 0);
    }

    @Override
    public void post(Context context, String url, ContentValues params, HttpCallback callback) {
        OkPostRunnable task = new OkPostRunnable(url, params, null, callback, mSetting);
        register(context, task);
        ThreadPool.getInstance(0).submit(task);
    }

    @Override
    public HttpResp post(String url, ContentValues params) {
        return new OkPostRunnable(mSetting).post(null, url, params, 0);
    }

    @Override
    public HttpResp post(String url, byte[] data) {
        // A null array is sent as an empty body.
        return postBody(url, RequestBody.create(MediaType.parse("application/octet-stream"),
                data == null ? new byte[0] : data));
    }

    @Override
    public HttpResp post(String url, String data) {
        // Sent as UTF-8 JSON; a null string becomes an empty body.
        return postBody(url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                data == null ? "" : data));
    }

    @Override
    public HttpResp postImage(String url, ContentValues params, String postContent) {
        // String.getBytes here uses the platform's default charset.
        return postBody(url, RequestBody.create(MediaType.parse("image/*"),
                postContent == null ? new byte[0] : postContent.getBytes()));
    }

    /**
     * Used by all three body posts. It runs the call synchronously and converts the response with
     * AtomToOkUtil. An IOException becomes an error HttpResp instead of being thrown.
     */
    private HttpResp postBody(String url, RequestBody body) {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        addHeader(builder, mSetting);
        try {
            return AtomToOkUtil.ResponsTOQDHttpResp(HookOkHttpCall.execute(HttpClient.newCall(builder.build())));
        } catch (IOException e) {
            LogUtil.exception(e);
            return AtomToOkUtil.IOExceptionTOQDHttpResp(e);
        }
    }

    @Override
    public HttpResp downloadPost(String url, String savePath) {
        return downloadPost(url, savePath, false);
    }

    /**
     * Saves the body to savePath. With checkMd5 the server's Content-MD5 header, when present, must
     * match the saved file's MD5 (as hex).
     */
    @Override
    public HttpResp downloadPost(String url, String savePath, boolean checkMd5) {
        // The flag is cleared first, so a stopDownload call made before this download began does
        // not affect it.
        mStopDownload = false;
        File target = new File(savePath);
        // An existing file is reused unless mForceDownload is set. In that case the result has
        // load type 3 and the file's length as its size.
        if (target.exists() && !mSetting.mForceDownload) {
            return new HttpResp(true, 200, 3, savePath, target.length());
        }
        Request.Builder builder = new Request.Builder().url(url);
        addHeader(builder, mSetting);
        Response response = null;
        try {
            response = HookOkHttpCall.execute(HttpClient.newCall(builder.build()));
            if (!response.isSuccessful()) {
                return new HttpResp(false, response.code());
            }
            // Bytes are written to savePath plus ".tmp". That file replaces the target only after
            // the whole body is written and the MD5 check passes, so a stop, mismatch or read
            // error leaves any existing target untouched.
            File temp = new File(savePath + ".tmp");
            if (temp.getParentFile() != null) {
                temp.getParentFile().mkdirs();
            }
            long size = 0;
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked once per chunk of up to 8 KB. On stop, the partial temp file is
                    // deleted and ERROR_IS_STOP is returned.
                    if (mStopDownload) {
                        out.close();
                        temp.delete();
                        return new HttpResp(false, ErrorCode.ERROR_IS_STOP);
                    }
                    out.write(buffer, 0, n);
                    size += n;
                }
            } finally {
                out.close();
            }
            String md5 = response.header("Content-MD5");
            // The check is skipped when checkMd5 is false or the header is absent, and the hex
            // comparison ignores case. A mismatch deletes the temp file and returns ERROR_UNKNOWN.
            if (checkMd5 && md5 != null && !md5.equalsIgnoreCase(fileMd5(temp))) {
                temp.delete();
                return new HttpResp(false, ErrorCode.ERROR_UNKNOWN);
            }
            // The old target is deleted first, because File.renameTo may not overwrite an existing
            // file.
            target.delete();
            temp.renameTo(target);
            // Load type 2 marks a network result, and size is the number of bytes written.
            return new HttpResp(true, 200, 2, savePath, size);
        } catch (IOException e) {
            LogUtil.exception(e);
            return AtomToOkUtil.IOExceptionTOQDHttpResp(e);
        } finally {
            // Closing here releases the response on every path, including the early returns inside
            // the try.
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Streams the file through MD5 in 8 KB chunks and returns lowercase hex. If the algorithm is
     * unavailable, the error is rethrown as an IOException.
     */
    private static String fileMd5(File file) throws IOException {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            InputStream in = new java.io.FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return okio.ByteString.of(digest.digest()).hex();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void download(final Context context, final String url, final String savePath, final HttpCallback callback) {
        // Pool 1 has one thread, so downloads queue behind each other. Unlike get and post, this
        // task is not registered, so releaseCallback(context) does not silence it.
        ThreadPool.getInstance(1).submit(new Runnable() {
            @Override
            public void run() {
                final HttpResp resp = downloadPost(url, savePath, false);
                Handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The null check runs on the main thread after the download has finished,
                        // so the file is still saved when no callback is given.
                        if (callback == null) {
                            return;
                        }
                        // isSuccess requires non-empty data, and on success the data is savePath,
                        // so a completed download with a non-empty path counts as success.
                        if (resp.isSuccess()) {
                            callback.onSuccess(resp);
                        } else {
                            callback.onError(resp);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void stopDownload() {
        mStopDownload = true;
    }

    @Override
    public boolean isStopDownload() {
        return mStopDownload;
    }

    @Override
    public void getBitmap(Context context, final String url, final HttpCallback callback) {
        // Runs the blocking getBitmap on pool 0 and reports on the main thread. A null bitmap is
        // reported as EXCEPTION_OKHTTP_BITMAP_URL.
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitmap(url);
                Handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (bitmap != null) {
                            callback.onSuccess(new HttpResp(true, bitmap, url));
                        } else {
                            callback.onError(new HttpResp(false, ErrorCode.EXCEPTION_OKHTTP_BITMAP_URL));
                        }
                    }
                });
            }
        });
    }

    @Override
    public Bitmap getBitmap(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        addHeader(builder, mSetting);
        Response response = null;
        try {
            response = HookOkHttpCall.execute(HttpClient.newCall(builder.build()));
            if (!response.isSuccessful()) {
                return null;
            }
            return BitmapFactory.decodeStream(response.body().byteStream());
        } catch (Exception e) {
            LogUtil.exception(e);
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
