/*
 * Pairs whether the event is a login or a logout with a success flag; LoginResultLiveData creates
 * a new one for each result it sends.
 */
package com.daltetix.login.callback;

/**
 * @description :用于存储用户的登陆状态
 */
public class LoginResult {
    public LoginResultType mLoginResultType;
    public boolean success;

    public LoginResult(LoginResultType loginResultType,boolean success) {
        this.mLoginResultType = loginResultType;
        this.success = success;
    }

    public enum LoginResultType{
        login_in,
        login_out,
        ;
    }
}
