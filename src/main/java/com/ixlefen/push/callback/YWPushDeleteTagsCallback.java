package com.ixlefen.push.callback;

/** Result of deleting the tags with the push service. */
public interface YWPushDeleteTagsCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
