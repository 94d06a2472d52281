package com.ixlefen.library.http;

/**
 * 网络请求过程的通知
 */
public abstract class BaseHttpCallBack {
    // 请求前通知（工作线程）
    public abstract void beforeStart();

    // 请求开始（主线程）
    public abstract void onStart();

    // 成功结果送出前通知（工作线程）
    public abstract void beforeSuccess(QDHttpResp resp);

    // 下载进度
    public abstract void onLoading(long total, long current);

    // 需要登录
    public abstract void onLogin();
}
