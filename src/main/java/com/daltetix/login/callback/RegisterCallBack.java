/*
 * Registration callbacks on top of CallBack, including a three-argument callback overload that
 * carries a phone number alongside the state and message.
 */
package com.daltetix.login.callback;

public interface RegisterCallBack extends CallBack {

    void getValidateCode(int validateType, boolean success, String code, String msg);

    void getPhoneCodeCallBack(int code, String msg);

    void registerEmailOk(String email);

    void callback(int state, String phone, String msg);

}
