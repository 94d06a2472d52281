/*
 * Numeric result codes for the network layer, package-private so only this package reads them
 * directly. getResultMessage turns a code into a user-facing Chinese message that ends with the
 * code in brackets.
 */
package com.ixlefen.pay.core.network;

/**
 * 网络错误代码表
 *
 */

public class ErrorCode {
    /**
     * OK is 0; most failure codes are negative, except ERROR_PARAM_NULL and ERROR_RANGE.
     */
    static final int OK = 0;
    static final int ERROR_PARAM_NULL = 10001;
    static final int ERROR_CURRENT_COUNT = -10012;
    static final int ERROR_IS_STOP = -10013;
    static final int ERROR_SOCKET_TIMEOUT = -20000;
    static final int ERROR_UNKNOWN = -20001;
    static final int ERROR_POST_DATA_NULL = -20002;
    static final int ERROR_UNSUPPORT_ENCODING = -20003;
    static final int ERROR_NO_CONNECTION = -20004;
    static final int ERROR_EMPTY_URL = -20005;
    static final int ERROR_JSON = -20006;
    static final int ERROR_RANGE = 416;
    static final int ERROR_UNKNOWN_HOST = -20008;

    static final int ERROR_IMG_JSON = -20069;
    static final int EXCEPTION_OKHTTP_IO = -20051;
    static final int EXCEPTION_OKHTTP_PROTOCOL = -20062;
    static final int EXCEPTION_OKHTTP_RETRY = -20061;
    static final int EXCEPTION_OKHTTP_SOCKET = -20060;
    static final int EXCEPTION_OKHTTP_SOCKET_BIND = -20057;
    static final int EXCEPTION_OKHTTP_SOCKET_CONNECT = -20056;
    static final int EXCEPTION_OKHTTP_SOCKET_NO_ROUTE = -20058;
    static final int EXCEPTION_OKHTTP_SOCKET_PORT = -20059;
    static final int EXCEPTION_OKHTTP_SSL_HANDSHAKE = -20052;
    static final int EXCEPTION_OKHTTP_SSL_KEY = -20053;
    static final int EXCEPTION_OKHTTP_SSL_PEER = -20054;
    static final int EXCEPTION_OKHTTP_SSL_PROTOCOL = -20055;
    static final int EXCEPTION_OKHTTP_BITMAP_URL = -20063;
    /**
     * Returned by AtomToOkUtil for a 401 marked as a failed login.
     */
    static final int LOGIN_OUT = -20030;


    /**
     * Groups codes into message families and fills in the code with %1$d. Example: -20004 gives
     * 网络未连接，请设置网络(-20004). Codes outside the listed groups, such as LOGIN_OUT or the
     * EXCEPTION_OKHTTP ones, fall to the generic 请求失败 message.
     */
    public static String getResultMessage(int errorCode) {
        String yWResultMessage;
        // Timeout, unknown error and unknown host share the network-error message.
        if(errorCode == ERROR_SOCKET_TIMEOUT || errorCode == ERROR_UNKNOWN || errorCode == ERROR_UNKNOWN_HOST) {
            yWResultMessage = String.format("网络异常，请检查后重试(%1$d)",errorCode);
        } else if(errorCode == ERROR_POST_DATA_NULL || errorCode == ERROR_PARAM_NULL) {
            yWResultMessage = String.format("参数错误，请检查相关参数(%1$d)",errorCode);
        } else if(errorCode == ERROR_UNSUPPORT_ENCODING) {
            yWResultMessage = String.format("编码格式不支持，请重试(%1$d)",errorCode);
        } else if(errorCode == ERROR_NO_CONNECTION) {
            yWResultMessage = String.format("网络未连接，请设置网络(%1$d)",errorCode);
        } else if(errorCode == ERROR_EMPTY_URL) {
            yWResultMessage = String.format("访问地址错误，请检查后重试(%1$d)",errorCode);
        } else if(errorCode == ERROR_JSON) {
            yWResultMessage = String.format("数据解析错误，请重试(%1$d)",errorCode);
        } else {
            yWResultMessage = String.format("请求失败，请检查后重试(%1$d)",errorCode);
        }
        return yWResultMessage;
    }

}
