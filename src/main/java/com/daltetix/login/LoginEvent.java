/*
 * Carries a login outcome code, success or failure.
 */
package com.daltetix.login;

public class LoginEvent {
    public static final int CODE_LOGIN_SUCC = 0x01;
    public static final int CODE_LOGIN_FAIL = -0x01;

    public int code;
    public LoginEvent(int _code){
        code = _code;
    }
}
