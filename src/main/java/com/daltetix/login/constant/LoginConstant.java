/*
 * Holds the log tag string shared by the login code for log output.
 */
package com.daltetix.login.constant;

public class LoginConstant {
    public static final String HX_LOG_TAG_LOGIN = "HXLogTag_Login";
}
