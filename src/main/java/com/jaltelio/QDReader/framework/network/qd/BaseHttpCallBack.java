package com.jaltelio.QDReader.framework.network.qd;

/**
 * 网络接口回调
 */ 
public abstract class BaseHttpCallBack {
    // 请求前通知
    public abstract void beforeStart();

    // 请求前通知，启动时
    public abstract void onStart();

    // 请求成功前通知
    public abstract void beforeSuccess(QDHttpResp hr);

    // 请求结束后通知
    public abstract void onStop();

    // 下载过程进度回调
    public abstract void onLoading(long total, long current);

    // 需要登录【相应的业务处理】
    public abstract void onLogin();
}
