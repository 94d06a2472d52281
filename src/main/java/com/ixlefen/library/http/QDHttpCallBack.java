/*
 * Gives every BaseHttpCallBack notification an empty body and adds onError with an empty default,
 * so a subclass overrides only what it handles.
 */
package com.ixlefen.library.http;

/**
 * 网络请求结果回调：onSuccess 必须实现，其余通知默认不处理。
 */
public abstract class QDHttpCallBack extends BaseHttpCallBack {

    public abstract void onSuccess(QDHttpResp resp);

    public void onError(QDHttpResp resp) {
    }

    @Override
    public void beforeStart() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void beforeSuccess(QDHttpResp resp) {
    }

    @Override
    public void onLoading(long total, long current) {
    }

    @Override
    public void onLogin() {
    }
}
