/*
 * Hosts one PAG animation view inside a FrameLayout and forwards playback, progress, cache and
 * listener calls to it, skipping each call when the inner view is absent. An animation arrives by
 * one of two routes. loadUrl reuses a file in the PAG cache directory or downloads it there, and
 * setPagFilePath reads from the app's assets. Both routes set the file and flush without starting
 * playback, so callers follow with start or replay.
 */
package com.daltetix.widget;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaltelio.QDReader.core.config.QDPath;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.upgrade.DownloadFileService;
import com.daltetix.upgrade.DownloadProgressHandler;
import com.daltetix.upgrade.FileDownloader;

import java.io.File;

import org.libpag.PAGFile;
import org.libpag.PAGView;

public class HXPAGView extends FrameLayout {

    private PAGView mPagView;

    private boolean mCacheEnable;

    private boolean mForcePlaceHolder;

    private File mFile;

    public HXPAGView(@NonNull Context context) {
        this(context,null);
    }

    public HXPAGView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HXPAGView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Removes any existing child before building a fresh PAGView, so a rebuild leaves exactly one
     * child filling the layout. The new view gets the stored cache flag but not the file, repeat
     * count or listeners of the old one.
     */
    private void initView(Context context) {
        removeAllViews();
        mPagView = new PAGView(context);
        mPagView.setCacheEnabled(mCacheEnable);
        addView(mPagView, new
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void stop(){
        if (mPagView != null){
            mPagView.stop();
        }

    }

    public void setProgress(double progress){
        if (mPagView != null){
            mPagView.setProgress(progress);
        }
    }

    /**
     * 释放缓存
     */
    public void freeCache(){
        if (mPagView != null){
            mPagView.freeCache();
        }
    }

    public HXPAGView setRepeatCount(int repeatCount) {
        if (mPagView != null){
            mPagView.setRepeatCount(repeatCount);
        }
        return this;
    }

    public void flush(){
        if (mPagView != null){
            mPagView.flush();
        }
    }

    /**
     * 加载网络动图，本地已有缓存时直接播放
     *
     * @param url      网络链接
     * @param loopTime 循环播放次数
     */
    public void loadUrl(String url, int loopTime) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The cache name is everything after the last '/', so a URL ending in ".../anim/b.pag"
        // maps to b.pag in the PAG directory. Two URLs with the same last segment share one cached
        // file.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        File file = new File(QDPath.getPagPath() + fileName);
        // A cached file is shown at once and no network request is made.
        if (file.exists()) {
            showPag(file, loopTime);
            return;
        }
        DownloadFileService downloadFileService = RetrofitManager.getInstance().getService(DownloadFileService.class, false);
        FileDownloader.downloadFile(downloadFileService.downloadApkFile(url), QDPath.getPagPath(), fileName, new DownloadProgressHandler() {
            @Override
            public void onProgress(int progress, long contentLength, long speed) {
                Log.e("----->", "progress :" + progress + "  total : " + contentLength + " speed: " + speed);
            }

            @Override
            public void onCompleted(File file) {
                // The download is saved under the same name, so later calls for this URL take the
                // cache branch above.
                showPag(file, loopTime);
            }

            @Override
            public void onError(Throwable exception) {

            }
        });
    }

    public void setPagFilePath(String filePath){

        if (mPagView != null){
            long start = System.currentTimeMillis();
            // Loads by asset path through the AssetManager, not from the filesystem. The size log
            // runs only when loading returned a file, but setFile receives the result either way.
            PAGFile pagFile = PAGFile.Load(getContext().getAssets(), filePath);
            if(pagFile != null){
                Log.d("PAGFile", "PAGFile---width==" + pagFile.width() + "     ---height==" + pagFile.height());
            }
            mPagView.setFile(pagFile);
            mPagView.flush();

            // Logs the elapsed milliseconds for load plus flush.
            long end = System.currentTimeMillis();
            Log.d("PAGFile","set file time ====" + (end - start));
        }

    }

    /**
     * Stops current playback before swapping files, then applies the repeat count and flushes to
     * redraw. It never calls play, so start() is still needed.
     */
    private void showPag(File file, int loopTime) {
        if (mPagView.isPlaying())
            mPagView.stop();
        PAGFile pagFile = PAGFile.Load(file.getPath());
        mPagView.setFile(pagFile);
        mPagView.setRepeatCount(loopTime);
        mPagView.flush();
    }

    public void start(){
        mPagView.play();
    }

    public void addAnimListener(Animator.AnimatorListener listener){
        if (mPagView != null){
            mPagView.addListener(listener);
        }
    }

    public void removeAnimListener(Animator.AnimatorListener listener){
        if (mPagView != null){
            mPagView.removeListener(listener);
        }
    }

    /**
     * Rewinds to progress 0 before play so the animation restarts from the beginning instead of
     * resuming.
     */
    public void replay(){
        if (mPagView != null ){
            mPagView.setProgress(0);
            mPagView.play();
        }
    }

    public boolean isPlaying(){
        return mPagView != null && mPagView.isPlaying();
    }

    public void setCacheEnable(boolean enable){
        // Stored so that initView applies the same setting to any replacement PAGView.
        mCacheEnable = enable;
        if (mPagView != null){
            mPagView.setCacheEnabled(enable);
        }
    }

    public void setForcePlaceHolder(boolean forcePlaceHolder){
        // Only a change of value calls initView, which replaces the inner PAGView and discards its
        // loaded file, repeat count and listeners.
        if (mForcePlaceHolder != forcePlaceHolder){
            mForcePlaceHolder = forcePlaceHolder;
            initView(getContext());
        }
    }

    public PAGView getPAGView(){
        return mPagView;
    }
}
