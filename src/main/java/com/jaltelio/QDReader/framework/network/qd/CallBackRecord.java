/*
 * Pairs a caller's tag with the releasable task registered under it, so QDHttpClient can find and
 * release records by tag or by task.
 */
package com.jaltelio.QDReader.framework.network.qd;

/**
 * 回调注册通知类
 */
public class CallBackRecord {

    private String tag;
    private ICallBackRelease callBackRelease;

    public CallBackRecord(String tmp, ICallBackRelease task) {
        tag = tmp;
        callBackRelease = task;
    }

    public String getTag() {
        return tag;
    }

    public ICallBackRelease getCallBackRelease() {
        return callBackRelease;
    }
}
