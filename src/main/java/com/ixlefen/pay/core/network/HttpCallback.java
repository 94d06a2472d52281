package com.ixlefen.pay.core.network;

/**
 * 请求回调
 *
 */
public class HttpCallback {

    /**
     * 请求开始
     */
    public void onStart(){}

    /**
     * 通知停止
     */
    public void onStop(){}

    /**
     * 请求成功的返回
     * @param mResp 返回的数据
     */
    public void onSuccess(HttpResp mResp){}

    /**
     * 请求失败的返回
     * @param mResp 返回的数据
     */
    public void onError(HttpResp mResp){}

    /**
     * 下载进度回调
     * @param mCurrent
     * @param mTotal
     */
    public void onLoading(long mCurrent,long mTotal){}

    /**
     * 登录失效的回调
     */
    public void onLogin(){}

    /**
     * 请求之前调用
     */
    public void beforeStart(){}

    /**
     * 请求之后，解析数据之前调用
     */
    public void beforeSuccess(HttpResp mResp){}

}
