package com.ixlefen.push.callback;

/** Result of binding the alias with the push service. */
public interface YWPushBindAliasCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
