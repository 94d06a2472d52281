package com.ixlefen.push.callback;

/** Result of setting the tags with the push service. */
public interface YWPushSetTagsCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
