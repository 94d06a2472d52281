/*
 * Adds phone code, phone verification and image verification code notifications to the base
 * CallBack methods.
 */
package com.daltetix.login.callback;

public interface LoginCallBack extends CallBack {

    void getPhoneCodeCallBack(String phone);

    void phoneVerifyCodeCallBack();

    void imageVerifyCodeCallBack(String imgurl, String key);

}
