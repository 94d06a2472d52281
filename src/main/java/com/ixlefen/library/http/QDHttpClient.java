/*
 * Turns each HTTP call into a task over the YOKHttpClient and request setting inherited from
 * BaseHttpClient. A task either runs on the caller's thread and returns a QDHttpResp, or, for
 * calls that take a tag and a callback, is recorded in a static history and submitted to the
 * YHttpThreadPool for the setting's priority. The history links each tag to its task, so
 * releaseCallback can later null out the callbacks of tasks whose owner is gone. Download calls
 * write the cover and method flags into the shared setting before building their task, and the
 * newest callback download is kept so it can be paused. Instances come only from the nested
 * Builder.
 */
package com.ixlefen.library.http;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ixlefen.library.http.client.task.BitmapTask;
import com.ixlefen.library.http.client.task.DownloadTask;
import com.ixlefen.library.http.client.task.GetTask;
import com.ixlefen.library.http.client.task.PostTask;
import com.ixlefen.library.http.tools.YHttpThreadPool;

import java.util.ArrayList;
import java.util.Iterator;

public class QDHttpClient extends BaseHttpClient implements IHttpMethod<QDHttpResp> {

    private static final String TAG = QDHttpClient.class.getName();

    //历史请求回调记录
    private static ArrayList<CallBackRecord> history = new ArrayList<CallBackRecord>();

    //下载任务，用来处理暂停下载事件
    private DownloadTask downloadTask;

    /**
     * 构造函数
     *
     * @param builder
     */
    private QDHttpClient(Builder builder) {
        // The setting built by the Builder becomes mSetting and is shared by every task this
        // client creates, so later writes to it, such as the download flags, reach requests built
        // afterwards.
        mSetting = builder.setting;
    }
    //===============JSON Get==============

    @Override
    public void get(String tag, String url, QDHttpCallBack httpCallBack) {
        // Pattern shared by the callback calls: build the task with tag and callback, attach the
        // auth interceptor, record tag and task in history, then submit; recording before
        // submitting lets a release reach the task even before it runs.
        GetTask get = new GetTask(mYOKHttpClient, url, tag, httpCallBack, mSetting);
        get.setAuthCallback(authInterceptor);
        CallBackRecord callBackRecord = new CallBackRecord(tag, get);
        history.add(callBackRecord);
        YHttpThreadPool.getInstance(mSetting.Priority).submit(get);
    }

    @Override
    public QDHttpResp get(String url) {
        // Built without tag or callback; the request runs on the calling thread and its result is
        // returned directly, with nothing recorded in history.
        GetTask get = new GetTask(mYOKHttpClient, mSetting);
        get.setAuthCallback(authInterceptor);
        return get.get(null, url, 0);
    }

    //===============JSON Post==============
    @Override
    public void post(String tag, String url, QDHttpCallBack httpCallBack) {
        // Delegates with a null body, so both overloads share the record-and-submit path below.
        post(tag, url, null, httpCallBack);
    }

    @Override
    public void post(String tag, String url, ContentValues body, QDHttpCallBack httpCallBack) {
        PostTask post = new PostTask(mYOKHttpClient, tag, url, body, httpCallBack, mSetting);
        post.setAuthCallback(authInterceptor);
        CallBackRecord callBackRecord = new CallBackRecord(tag, post);
        history.add(callBackRecord);
        YHttpThreadPool.getInstance(mSetting.Priority).submit(post);
    }

    @Override
    public QDHttpResp post(String url) {
        PostTask post = new PostTask(mYOKHttpClient, mSetting);
        post.setAuthCallback(authInterceptor);
        return post.post(url, null);
    }

    @Override
    public QDHttpResp post(String url, ContentValues body) {
        PostTask post = new PostTask(mYOKHttpClient, mSetting);
        post.setAuthCallback(authInterceptor);
        return post.post(url, body);
    }

    @Override
    @Deprecated
    public QDHttpResp post(String url, byte[] fileBytes) {
        // Passes gzip=true, so this overload behaves like the three-argument one with gzip
        // enabled.
        return post(url, fileBytes, true);
    }

    @Override
    public QDHttpResp post(String url, byte[] fileBytes, boolean gzip) {
        PostTask post = new PostTask(mYOKHttpClient, mSetting);
        post.setAuthCallback(authInterceptor);
        return post.postFile(url, fileBytes, gzip);
    }

    @Override
    public QDHttpResp post(String url, ContentValues body, byte[] fileBytes, boolean gzip) {
        PostTask post = new PostTask(mYOKHttpClient, mSetting);
        post.setAuthCallback(authInterceptor);
        return post.postFile(url, body, fileBytes, gzip);
    }

    @Override
    public QDHttpResp postJson(String url, String body) {
        PostTask post = new PostTask(mYOKHttpClient, mSetting);
        return post.postJson(url, body);
    }

    @Override
    public void postJson(String tag, String url, String body, QDHttpCallBack httpCallBack) {
        // Uses the PostTask constructor that takes the body as a String instead of ContentValues.
        PostTask post = new PostTask(mYOKHttpClient, tag, url, body, httpCallBack, mSetting);
        post.setAuthCallback(authInterceptor);
        CallBackRecord callBackRecord = new CallBackRecord(tag, post);
        history.add(callBackRecord);
        YHttpThreadPool.getInstance(mSetting.Priority).submit(post);
    }

    @Override
    public QDHttpResp postImage(String url, ContentValues body, String filePath) {
        PostTask post = new PostTask(mYOKHttpClient, mSetting);
        return post.postImage(url, body, filePath);
    }

    //===============bitmap==============

    @Override
    public void getBitmap(String tag, String url, QDHttpCallBack httpCallBack) {
        BitmapTask bitmapTask = new BitmapTask(mYOKHttpClient, url, tag, httpCallBack, mSetting);
        CallBackRecord callBackRecord = new CallBackRecord(tag, bitmapTask);
        history.add(callBackRecord);
        YHttpThreadPool.getInstance(mSetting.Priority).submit(bitmapTask);
    }

    @Override
    public Bitmap getBitmap(String url) {
        BitmapTask bitmapTask = new BitmapTask(mYOKHttpClient, mSetting);
        QDHttpResp qdHttpResp = bitmapTask.downloadBitmap(url);
        // downloadBitmap may return null; that case and a response without a bitmap both give null
        // to the caller.
        return qdHttpResp != null ? qdHttpResp.getBitmap() : null;
    }

    //===============download==============

    @Override
    public void download(String tag, String url, ContentValues body, String savePath, boolean cover, QDHttpCallBack httpCallBack) {
        // cover goes into ForceDownload and IsGet is set true on the shared setting before the
        // task is built, so the task reads these values; they stay set for later requests from
        // this client.
        mSetting.ForceDownload = cover;
        mSetting.IsGet = true;
        // Replaces any earlier stored download, so a later stopDownload targets only this one.
        downloadTask = new DownloadTask(mYOKHttpClient, url, body, savePath, httpCallBack, mSetting);
        downloadTask.setAuthCallback(authInterceptor);
        CallBackRecord callBackRecord = new CallBackRecord(tag, downloadTask);
        history.add(callBackRecord);
        YHttpThreadPool.getInstance(mSetting.Priority).submit(downloadTask);
    }

    @Override
    public QDHttpResp download(String url, String savePath, boolean cover) {
        mSetting.ForceDownload = cover;
        mSetting.IsGet = true;
        DownloadTask task = new DownloadTask(mYOKHttpClient, url, savePath, mSetting);
        return task.download();
    }

    @Override
    public QDHttpResp downloadPost(String url, String savePath, boolean cover) {
        mSetting.ForceDownload = cover;
        // Same as download but with IsGet=false, marking the request as not GET; this overload
        // passes no ContentValues body.
        mSetting.IsGet = false;
        DownloadTask task = new DownloadTask(mYOKHttpClient, url, savePath, mSetting);
        return task.download();
    }

    @Override
    public QDHttpResp downloadPost(String url, ContentValues body, String savePath, boolean cover) {
        mSetting.ForceDownload = cover;
        mSetting.IsGet = false;
        DownloadTask task = new DownloadTask(mYOKHttpClient, url, body, savePath, mSetting);
        return task.download();
    }

    @Override
    public void downloadPost(String tag, String url, ContentValues body, String savePath, boolean cover, QDHttpCallBack httpCallBack) {
        mSetting.ForceDownload = cover;
        mSetting.IsGet = false;
        downloadTask = new DownloadTask(mYOKHttpClient, url, body, savePath, httpCallBack, mSetting);
        downloadTask.setAuthCallback(authInterceptor);
        CallBackRecord callBackRecord = new CallBackRecord(tag, downloadTask);
        history.add(callBackRecord);
        YHttpThreadPool.getInstance(mSetting.Priority).submit(downloadTask);
    }

    @Override
    public void stopDownload() {
        if (downloadTask != null) {
            // Only sets the task's stop flag; a download started through a synchronous call is not
            // affected.
            downloadTask.setStop(true);
        }
    }

    @Override
    public boolean isStopDownload() {
        // False when no callback download was ever started on this client.
        return downloadTask != null && downloadTask.isStop();
    }

    /**
     * 释放callBack回调
     */
    public static void releaseCallback(ICallBackRelease release) {
        // Matches records by identity with the given task, nulls that task's callbacks via setNull
        // and drops the record; any exception is only logged.
        try {
            // Iterating a copy lets the loop remove entries from the static list without its
            // iterator throwing ConcurrentModificationException.
            ArrayList<CallBackRecord> history = new ArrayList<CallBackRecord>();
            history.addAll(QDHttpClient.history);
            Iterator<CallBackRecord> it = history.iterator();
            while (it.hasNext()) {
                CallBackRecord record = it.next();
                if (record != null) {
                    ICallBackRelease callBackRelease = record.getCallBackRelease();
                    if (callBackRelease != null && callBackRelease == release) {
                        callBackRelease.setNull();
                        QDHttpClient.history.remove(record);
                    }
                }
            }
            // Clears only the local copy; the static history keeps every unmatched record.
            history.clear();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 释放callBack回调
     */
    public static void releaseCallback(Context context) {
        try {
            // The tag to match is context.toString(), so only requests submitted with that exact
            // string as tag are released; e.g. an Activity that passed this.toString() as tag has
            // all its pending callbacks dropped when it passes itself here.
            String tag = context.toString();
            ArrayList<CallBackRecord> history = new ArrayList<CallBackRecord>();
            history.addAll(QDHttpClient.history);
            Iterator<CallBackRecord> it = history.iterator();
            while (it.hasNext()) {
                CallBackRecord record = it.next();
                if (record != null && tag.equals(record.getTag())) {
                    ICallBackRelease callBackRelease = record.getCallBackRelease();
                    if (callBackRelease != null) {
                        callBackRelease.setNull();
                    }
                    // Unlike the task overload, a record with a matching tag is removed even when
                    // it holds no task.
                    QDHttpClient.history.remove(record);
                }
            }
            history.clear();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Collects flags into one HttpRequestSetting created in the constructor; each setter writes
     * one field and returns this for chaining.
     */
    public static final class Builder {

        private HttpRequestSetting setting;

        public Builder() {
            this.setting = new HttpRequestSetting();
        }

        /**
         * isLazyLoad,是否是懒加载
         *
         * @param isLazyLoad
         * @return Builder
         */
        public Builder setLazyLoad(boolean isLazyLoad) {
            this.setting.IsLazyLoad = isLazyLoad;
            return this;
        }

        /**
         * isUseCache,是否使用缓存
         *
         * @param isUseCache
         * @return Builder
         */
        public Builder setUseCache(boolean isUseCache) {
            this.setting.IsUseCache = isUseCache;
            return this;
        }

        /**
         * noStore,是否不存储
         *
         * @param noStore
         * @return Builder
         */
        public Builder setNoStore(boolean noStore) {
            this.setting.NoStore = noStore;
            return this;
        }

        public Builder setCheckNetBitmap(boolean checkNetBitmap) {
            this.setting.CheckNetBitmap = checkNetBitmap;
            return this;
        }

        public Builder setForcePostJson(boolean forcePostJson) {
            this.setting.ForcePostJson = forcePostJson;
            return this;
        }


        /**
         * Hands over the builder's own setting object, so clients built from the same builder
         * share it, and later setter calls still change them.
         */
        public QDHttpClient build() {
            return new QDHttpClient(this);
        }
    }

}
