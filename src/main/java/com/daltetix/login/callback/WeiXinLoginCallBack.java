/*
 * Reports WeChat login success with an integer id and access token, or failure with an error code
 * and message.
 */
package com.daltetix.login.callback;

public interface WeiXinLoginCallBack {
    void onSuccess(int openId, String accessToken);

    void onError(int errorCode, String errorMsg);

}
