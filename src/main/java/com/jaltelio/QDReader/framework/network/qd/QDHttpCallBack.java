/*
 * Requires subclasses to implement only onSuccess and onError. Every other BaseHttpCallBack hook
 * gets an empty body, so subclasses override just the lifecycle or progress events they need.
 */
package com.jaltelio.QDReader.framework.network.qd;

/**
 * 网络接口回调
 */
public abstract class QDHttpCallBack extends BaseHttpCallBack {
    // 回调默认数据
    public abstract void onSuccess(QDHttpResp hr);

    public abstract void onError(QDHttpResp hc);

    @Override
    public void beforeStart() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void beforeSuccess(QDHttpResp hr) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onLoading(long total, long current) {
    }

    @Override
    public void onLogin() {
    }
}
