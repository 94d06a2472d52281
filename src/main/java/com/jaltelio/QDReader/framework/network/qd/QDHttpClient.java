/*
 * Runs HTTP requests in two ways. Synchronous methods return a QDHttpResp or Bitmap on the calling
 * thread. Asynchronous methods build a task, record it in a static history list under the caller's
 * tag, and submit it to the thread pool chosen by setting.Priority. Instances come only from
 * Builder, whose RequestSetting is shared by every request of the client, and the download methods
 * overwrite its ForceDownload and IsGet fields. The releaseCallback methods remove history
 * records, matched by task identity or by a Context's string tag, and clear their callbacks
 * through setNull.
 */
package com.jaltelio.QDReader.framework.network.qd;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.common.BaseHttpClient;
import com.jaltelio.QDReader.framework.network.constants.RequestSetting;
import com.jaltelio.QDReader.framework.network.qd.task.BitmapTask;
import com.jaltelio.QDReader.framework.network.qd.task.DownloadTask;
import com.jaltelio.QDReader.framework.network.qd.task.GetTask;
import com.jaltelio.QDReader.framework.network.qd.task.PostTask;

import java.util.ArrayList;

/**
 * 网络请求：【普通请求,下载请求】
 */
public class QDHttpClient extends BaseHttpClient implements IHttpMethod<QDHttpResp> {

    /**
     * Holds only the most recent asynchronous download. Synchronous downloads use local tasks, so
     * stopDownload and isStopDownload never see them.
     */
    private DownloadTask downloadTask;
    /**
     * Static, so records from every client instance land in one list; entries leave it only
     * through the releaseCallback methods.
     */
    private static ArrayList<CallBackRecord> history = new ArrayList<CallBackRecord>();

    /**
     * Private, so instances come only through Builder.build. The Builder's setting object is taken
     * as is, not copied.
     */
    private QDHttpClient(Builder builder) {
        setting = builder.setting;
    }

    @Override
    public void get(String tag, String url, QDHttpCallBack hc) {
        GetTask task = new GetTask(httpClient, url, tag, hc, setting);
        task.setAuthCallback(authInterceptor);
        history.add(new CallBackRecord(tag, task));
        // Builder never sets Priority, so a built client starts with the int default of 0.
        ThreadPool.getInstance(setting.Priority).submit(task);
    }

    @Override
    public QDHttpResp get(String url) {
        GetTask getTask = new GetTask(httpClient, setting);
        getTask.setAuthCallback(authInterceptor);
        // Blocks the calling thread. Nothing is added to history, because there is no callback to
        // release.
        return getTask.get(null, url, 0);
    }

    @Override
    public void post(String tag, String url, QDHttpCallBack hc) {
        post(tag, url, null, hc);
    }

    @Override
    public void post(String tag, String url, ContentValues cv, QDHttpCallBack hc) {
        PostTask task = new PostTask(httpClient, tag, url, cv, hc, setting);
        task.setAuthCallback(authInterceptor);
        history.add(new CallBackRecord(tag, task));
        ThreadPool.getInstance(setting.Priority).submit(task);
    }

    @Override
    public QDHttpResp post(String url) {
        PostTask postTask = new PostTask(httpClient, setting);
        postTask.setAuthCallback(authInterceptor);
        return postTask.post(url, null);
    }

    @Override
    public QDHttpResp post(String url, ContentValues cv) {
        PostTask postTask = new PostTask(httpClient, setting);
        postTask.setAuthCallback(authInterceptor);
        return postTask.post(url, cv);
    }

    @Override
    public QDHttpResp post(String url, byte[] uploaddata) {
        return new PostTask(httpClient, setting).postFile(url, uploaddata);
    }

    @Override
    public QDHttpResp postJson(String url, String jsonStr) {
        return new PostTask(httpClient, setting).postJson(url, jsonStr);
    }

    @Override
    public QDHttpResp postImage(String url, ContentValues cv, String filePath) {
        return new PostTask(httpClient, setting).postImage(url, cv, filePath);
    }

    @Override
    public void getBitmap(String tag, String url, QDHttpCallBack hc) {
        BitmapTask task = new BitmapTask(httpClient, url, tag, hc, setting);
        history.add(new CallBackRecord(tag, task));
        ThreadPool.getInstance(setting.Priority).submit(task);
    }

    @Override
    public Bitmap getBitmap(String url) {
        QDHttpResp res = new BitmapTask(httpClient, setting).downloadBitmap(url);
        // A null response becomes a null Bitmap instead of causing a NullPointerException.
        return res != null ? res.getBitmap() : null;
    }

    @Override
    public void download(String tag, String url, ContentValues cv, String filePath, boolean checkLength, QDHttpCallBack hc) {
        // Writes checkLength and the GET flag into the shared setting before the task is built.
        // Every later request from this client then sees the changed values.
        setting.ForceDownload = checkLength;
        setting.IsGet = true;
        downloadTask = new DownloadTask(httpClient, url, cv, filePath, hc, setting);
        downloadTask.setAuthCallback(authInterceptor);
        history.add(new CallBackRecord(tag, downloadTask));
        ThreadPool.getInstance(setting.Priority).submit(downloadTask);
    }

    @Override
    public QDHttpResp download(String url, String filePath, boolean checkLength) {
        setting.ForceDownload = checkLength;
        setting.IsGet = true;
        DownloadTask downloadTask = new DownloadTask(httpClient, url, filePath, setting);
        return downloadTask.download();
    }

    @Override
    public QDHttpResp downloadPost(String url, String filePath, boolean checkLength) {
        setting.ForceDownload = checkLength;
        setting.IsGet = false;
        DownloadTask downloadTask = new DownloadTask(httpClient, url, filePath, setting);
        return downloadTask.download();
    }

    @Override
    public QDHttpResp downloadPost(String url, ContentValues cv, String filePath, boolean checkLength) {
        setting.ForceDownload = checkLength;
        setting.IsGet = false;
        DownloadTask downloadTask = new DownloadTask(httpClient, url, cv, filePath, setting);
        return downloadTask.download();
    }

    @Override
    public void downloadPost(String tag, String url, ContentValues cv, String filePath, boolean checkLength, QDHttpCallBack hc) {
        setting.ForceDownload = checkLength;
        setting.IsGet = false;
        downloadTask = new DownloadTask(httpClient, url, cv, filePath, hc, setting);
        downloadTask.setAuthCallback(authInterceptor);
        history.add(new CallBackRecord(tag, downloadTask));
        ThreadPool.getInstance(setting.Priority).submit(downloadTask);
    }

    @Override
    public void stopDownload() {
        // Only sets a stop flag on the task and does not cancel the pool submission. If no async
        // download has been started, this does nothing.
        if (downloadTask != null) {
            downloadTask.setStop(true);
        }
    }

    @Override
    public boolean isStopDownload() {
        // Reports false when no asynchronous download has been started on this client.
        return (downloadTask == null) ? false : downloadTask.isStop();
    }

    /**
     * Matches records by reference identity with the given task, calls setNull on each match and
     * removes that record from history. A task registered under several records is released once
     * per record.
     */
    public static void releaseCallback(ICallBackRelease context) {
        try {
            // Iterating over a copy lets the loop remove entries from history without a
            // ConcurrentModificationException from the list's iterator.
            ArrayList<CallBackRecord> history1 = new ArrayList<CallBackRecord>();
            history1.addAll(history);
            for (CallBackRecord item : history1) {
                if (item == null)
                    continue;
                ICallBackRelease tmp = item.getCallBackRelease();
                if (tmp != null && tmp == context) {
                    tmp.setNull();
                    history.remove(item);
                }
            }
            history1.clear();
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Releases every record whose tag equals context.toString(), so async calls must pass that
     * string as their tag.
     */
    public static void releaseCallback(Context context) {
        try {
            String tag = context.toString();
            ArrayList<CallBackRecord> history1 = new ArrayList<CallBackRecord>();
            history1.addAll(history);
            for (CallBackRecord item : history1) {
                if (item == null)
                    continue;
                // Records registered with a null tag never match, since String.equals returns
                // false for null.
                if (tag.equals(item.getTag())) {
                    if (item.getCallBackRelease() != null)
                        item.getCallBackRelease().setNull();
                    history.remove(item);
                }
            }
            history1.clear();
        } catch (Exception e) {
            // A null context throws at toString and is only logged here, which leaves history
            // unchanged.
            Logger.exception(e);
        }
    }

    /**
     * Each Builder owns one RequestSetting, and build passes that same object on. Two clients
     * built from one Builder therefore share their settings and can change each other's values.
     */
    public static final class Builder {
        private RequestSetting setting;

        public Builder() {
            setting = new RequestSetting();
        }
        // 设置是否延迟加载
        public Builder setLazyLoad(boolean isLazyLoad) {
            setting.IsLazyLoad = isLazyLoad;
            return this;
        }
        // 设置是否使用缓存
        public Builder setUseCache(boolean isUseCache) {
            setting.IsUseCache = isUseCache;
            return this;
        }

        // 是否禁止缓存
        public Builder setNoStore(boolean noStore) {
            setting.NoStore = noStore;
            return this;
        }

        public Builder setCheckNetBitmap(boolean isCheck) {
            setting.CheckNetBitmap = isCheck;
            return this;
        }
        // 创建请求实例
        public QDHttpClient build() {
            return new QDHttpClient(this);
        }
    
    }
}
