/*
 * Downloads a URL to a file named by the task tag, writing first to the tag plus ".temp" and
 * resuming that partial file with a Range header when possible. run posts onStart and calls
 * beforeStart and beforeSuccess on the running thread. It then runs download and posts onSuccess
 * or onError plus releaseCallback through the client's handler. download reports progress by
 * reposting one shared DownLoadRunnable whose counters it updates. setStop lets another thread end
 * the copy loop through the volatile stop flag.
 */
package com.ixlefen.library.http.client.task;

import android.content.ContentValues;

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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask extends BaseHttpTask {


    /**
     * Form fields sent as the POST body when the setting is not IsGet; null sends an empty form.
     */
    private ContentValues data;
    private volatile boolean stop;

    /**
     * One instance is reused for every progress post, so a callback reads whatever counts are
     * current when it runs, not the counts at posting time.
     */
    private class DownLoadRunnable implements Runnable {
        public long mCurrentCount;
        public long mTotalCount;

        @Override
        public void run() {
            if (callBack != null)
                callBack.onLoading(mTotalCount, mCurrentCount);
        }
    }

    public DownloadTask(YOKHttpClient httpClient, final String url, final String tag, HttpRequestSetting httpRequestSetting) {
        super(httpClient, httpRequestSetting);
        this.url = url;
        this.tag = tag;
    }

    public DownloadTask(YOKHttpClient httpClient, final String url, final ContentValues data, final String tag, HttpRequestSetting httpRequestSetting) {
        super(httpClient, httpRequestSetting);
        this.url = url;
        this.tag = tag;
        this.data = data;
    }

    public DownloadTask(YOKHttpClient httpClient, final String url, final ContentValues data, final String tag,
                        QDHttpCallBack httpCallBack, HttpRequestSetting httpRequestSetting) {
        super(httpClient, url, tag, httpCallBack, httpRequestSetting);
        this.data = data;
    }

    @Override
    public void run() {

        if (callBack != null) {
            httpClient.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onStart();
                    }
                }
            });
            callBack.beforeStart();
        }
        final QDHttpResp resp = download();

        final BaseHttpCallBack resultCallBack = callBack;
        if (resultCallBack != null) {
            // beforeSuccess receives the result whether or not it succeeded.
            resultCallBack.beforeSuccess(resp);
            httpClient.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        if (resp.isSuccess())
                            ((QDHttpCallBack) callBack).onSuccess(resp);
                        else
                            ((QDHttpCallBack) callBack).onError(resp);
                        QDHttpClient.releaseCallback(DownloadTask.this);
                    }
                }
            });
        }

    }

    public QDHttpResp download() {

        Request.Builder builder = new Request.Builder();
        builder.url(url);

        if (!setting.IsGet) {
            FormBody.Builder formEncodingBuilder = new FormBody.Builder();
            if (data != null) {
                for (String key : data.keySet()) {
                    formEncodingBuilder.addEncoded(key, data.getAsString(key));
                }
            }
            builder.post(formEncodingBuilder.build());
        }

        // Identity encoding keeps the body length equal to the bytes written to disk, which the
        // Range offset and the length check below depend on.
        builder.header("Accept-Encoding", "identity");
        builder.cacheControl(CacheControl.FORCE_NETWORK);

        // The tag is used as the destination path; e.g. tag "book.txt" downloads into
        // "book.txt.temp", which is renamed to "book.txt" at the end.
        File qdTempFile = new File(tag + ".temp");
        if (setting.ForceDownload) {
            File file = new File(tag);
            file.delete();
        }
        // Partial data is resumed only without ForceDownload and when the temp path is a regular
        // file; e.g. 4096 bytes on disk send RANGE bytes=4096-, while an empty file sends no
        // header.
        if (setting.ForceDownload || !qdTempFile.isFile() || !qdTempFile.exists()) {
            qdTempFile.delete();
        } else {
            long curLength = qdTempFile.length();
            if (curLength > 0) {
                builder.header("RANGE", "bytes=" + curLength + "-");
            }
        }
        Request request = builder.build();
        OutputStream outputStream = null;
        DownLoadRunnable runnable = new DownLoadRunnable();
        Response response = null;
        try {
            response = HookOkHttpCall.execute(httpClient.getOKHttpClient().newCall(request));
            if (authCallback != null) {
                authCallback.onAuthInterceptor(response.code(), "DownloadTask onAuthInterceptor", callBack);
            }
            if (response.isSuccessful()) {
                // Only a 206 reply keeps the bytes already on disk; a 200 reply restarts at zero
                // and overwrites the temp file.
                long curLength = response.code() == 206 ? qdTempFile.length() : 0;
                // Opened in append mode only for a partial reply, so new bytes follow the resumed part.
                outputStream = new FileOutputStream(qdTempFile, curLength > 0);
                InputStream fileInput = response.body().byteStream();
                // The total adds the resumed part to the remaining body length; e.g. 4096 on disk
                // plus a 6000-byte body gives 10096.
                long allLength = response.body().contentLength() + curLength;
                runnable.mTotalCount = allLength;

                byte[] buffer = new byte[1024];

                httpClient.getHandler().post(runnable);

                while (curLength < allLength) {
                    int len = fileInput.read(buffer, 0, 1024);
                    if (len <= 0)
                        break;
                    // The flag is checked after each read, and a stop returns without deleting, so
                    // the partial temp file stays for a later resume.
                    if (stop) {
                        return new QDHttpResp(false, -10011);
                    }
                    outputStream.write(buffer, 0, len);
                    curLength = curLength + len;
                    runnable.mCurrentCount = curLength;
                    httpClient.getHandler().post(runnable);
                }
                // A short copy, e.g. 9000 of 10096 bytes when the stream ends early, deletes the
                // temp file so the next attempt starts from zero.
                if (curLength != allLength) {
                    qdTempFile.delete();
                    return new QDHttpResp(false, -10010);
                }
                qdTempFile.renameTo(new File(tag));
                return new QDHttpResp(true, 200, 2, "ok", -1L);
            } else {
                // A 416 reply means the requested range is not satisfiable, so the stale temp file
                // is removed before the error is returned.
                if (response.code() == 416)
                    qdTempFile.delete();
                return OKHttpRespUtil.ResponseToQDHttpResp(response);
            }

        } catch (IOException e) {
            e.printStackTrace();
            return OKHttpRespUtil.IOExceptionToQDHttpResp(e);
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            // Pending progress posts are removed, and the response and file stream closed, on
            // every exit path including the early returns.
            httpClient.getHandler().removeCallbacks(runnable);
            if (response != null) {
                response.close();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new QDHttpResp(false, -10001);
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }
}
