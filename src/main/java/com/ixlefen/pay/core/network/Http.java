package com.ixlefen.pay.core.network;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Http请求类
 */
public class Http {

    /**
     * Declared before mHttp because field initializers run in order; with the lines swapped, the
     * implementation would receive a null Setting.
     */
    private Setting mSetting = new Setting();
    /**
     * One implementation per Http instance, built with this instance's Setting.
     */
    private IHttp mHttp = new HttpOkImpl(mSetting);

    /**
     * 懒加载设置
     * @param mIsLazyLoad false 为不懒加载，true 为懒加载
     */
    public void setIsLazyLoad(boolean mIsLazyLoad){
        mSetting.mIsLazyLoad = mIsLazyLoad;
    }

    /**
     * 是否使用缓存
     * @param mIsUseCache false 为不使用缓存，true 为使用缓存
     */
    public void setIsUseCache(boolean mIsUseCache){
        mSetting.mIsUseCache = mIsUseCache;
    }

    /**
     * 优先级设置
     * @param mPriority
     */
    public void setPriority(int mPriority){
        mSetting.mPriority = mPriority;
    }

    /**
     * 是否需要不缓存头，默认是false
     * @param mNoStore
     */
    public void setNoStore(boolean mNoStore){
        mSetting.mNoStore = mNoStore;
    }

    /**
     * @param mContext 当前页面上下文
     * @param mUrl   请求地址
     * @param mCallback 请求回调
     */
    public void get(final Context mContext, final String mUrl, final HttpCallback mCallback){
        mHttp.get(mContext,mUrl,mCallback);
    }

    /**
     * @param mUrl   请求地址
     */
    public HttpResp get(final String mUrl) {
        return mHttp.get(mUrl);
    }

    /**
     * @param mContext 当前页面上下文
     * @param mUrl 请求地址
     * @param mPostParams POST请求参数集合
     * @param mCallback 请求回调
     */
    public void post(final Context mContext, final String mUrl, final ContentValues mPostParams, final HttpCallback mCallback){
        mHttp.post(mContext,mUrl,mPostParams,mCallback);
    }

    /**
     * @param mUrl 请求地址
     * @param mPostParams POST请求参数集合
     */
    public HttpResp post(final String mUrl, final ContentValues mPostParams) {
        return mHttp.post(mUrl,mPostParams);
    }

    /**
     * @param mUrl 请求地址
     * @param mSavePath 下载到本地文件路径
     */
    public HttpResp downloadPost(final String mUrl, final String mSavePath){
        return mHttp.downloadPost(mUrl,mSavePath);
    }

    public HttpResp downloadPost(final String mUrl, final String mSavePath,final boolean mIsCheckMd5){
        return mHttp.downloadPost(mUrl,mSavePath,mIsCheckMd5);
    }

    /**
     * 下载文件
     * @param mContext 当前页面上下文
     * @param mUrl 请求地址
     * @param mSavePath 下载到本地文件路径
     * @param mCallback 请求回调
     */
    public void download(final Context mContext, final String mUrl, final String mSavePath, final HttpCallback mCallback){
        mHttp.download(mContext,mUrl,mSavePath,mCallback);
    }

    public void download(final Context mContext, final String mUrl, final String mSavePath, final HttpCallback mCallback, final boolean mForceDownload){
        // The flag stays set on this instance, because the four-argument download never resets it.
        mSetting.mForceDownload = mForceDownload;
        mHttp.download(mContext,mUrl,mSavePath,mCallback);
    }

    public void stopDownload(){
        mHttp.stopDownload();
    }

    public boolean isStopDownload(){
        return mHttp.isStopDownload();
    }


    /**
     * @param mContext 当前页面上下文
     * @param mUrl 请求地址
     * @param mCallback 请求回调
     */
    public void getBitmap(final Context mContext, final String mUrl, final HttpCallback mCallback){
        mHttp.getBitmap(mContext,mUrl,mCallback);
    }

    /**
     * @param mUrl 请求地址
     */
    public Bitmap getBitmap(final String mUrl) {
        return mHttp.getBitmap(mUrl);
    }

    public HttpResp post(final String url, final byte[] data){
        return mHttp.post(url,data);
    }

    public HttpResp post(final String url, final String data){
        return mHttp.post(url,data);
    }

    /**
     * Post 请求 上传图片
     * @param url
     * @param mPostParams
     * @param postContent
     * @return
     */
    public HttpResp postImage(final String url, final ContentValues mPostParams, final String postContent) {
        return mHttp.postImage(url,mPostParams,postContent);
    }

    /**
     * 登录失败的请求
     */
    public final static String QDHTTP_LOGIN_OUT = "LoginFailed";
    
    /**
     * Static, so it is not tied to any Http instance.
     */
    public static void releaseCallback(Context mContext) {
    	HttpOkImpl.releaseCallback(mContext);
    }


    /**
     * Non-static inner class, so each Setting belongs to one Http instance. Defaults: no lazy
     * load, cache on, not in background, no forced download, GET, priority 0, no no-store header.
     */
    class Setting {
        /**
         * 默认不懒加载
         */
        boolean mIsLazyLoad = false;
        /**
         * 默认使用缓存
         */
        boolean mIsUseCache = true;
        /**
         * 是否在后台运行
         */
        boolean mIsBackground = false;
        /**
         * 强制下载
         */
        boolean mForceDownload = false;
        /**
         * 是否为Get请求
         */
        boolean mIsGet = true;
        /**
         * 优先级
         */
        int mPriority;
        /**
         * 是否需要不缓存头，默认是false
         */
        boolean mNoStore = false;
    }



}
