package com.ixlefen.library.http;

/**
 * One async request in QDHttpClient's history: its tag and the task to release.
 */
public class CallBackRecord {
    private final String tag;
    private final ICallBackRelease callBackRelease;

    public CallBackRecord(String tag, ICallBackRelease callBackRelease) {
        this.tag = tag;
        this.callBackRelease = callBackRelease;
    }

    public String getTag() {
        return tag;
    }

    public ICallBackRelease getCallBackRelease() {
        return callBackRelease;
    }
}
