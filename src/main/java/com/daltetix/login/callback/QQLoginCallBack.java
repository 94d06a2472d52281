/*
 * Reports the start of a QQ login, its success with open id and access token, or its failure.
 */
package com.daltetix.login.callback;

public interface QQLoginCallBack {
    void onStart();

    void onSuccess(String openId, String accessToken);

    void onError(String code, int id);
}
