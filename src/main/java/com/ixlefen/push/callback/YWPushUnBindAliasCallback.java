package com.ixlefen.push.callback;

/** Result of removing the alias with the push service. */
public interface YWPushUnBindAliasCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
