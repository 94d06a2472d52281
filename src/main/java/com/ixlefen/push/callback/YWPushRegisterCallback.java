package com.ixlefen.push.callback;

/** Result of registering with the push service: the registration token or an error. */
public interface YWPushRegisterCallback {
    void onSuccess(String token);

    void onFailure(int code, String msg);
}
