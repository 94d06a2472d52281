/*
 * Two server status values: zero for success, minus two for no login.
 */
package com.jaltelio.QDReader.core.constant;

public class ServerResultCode {
    /**
     * 成功
     */
    public static final int SUCCESS = 0;
    /**
     * 用户未登录
     */
    public static final int NOLOGIN = -2;
}
