/*
 * Defines the numeric result codes of the network layer and turns a code into a user-facing
 * message. Negative codes from -10000 to -10014 mark client-side failures, and -20051 to -20063
 * mark exception categories. 401, 403 and 404 reuse the HTTP status values. getResultMessage picks
 * a string resource for a code, and getString formats that resource with the code through the
 * app-wide ApplicationContext.
 */
package com.jaltelio.QDReader.framework.network.constants;

import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.network.R;

/**
 * 自定义错误码
 */ 
public class HttpErrorCode {
    // 服务器错误

    /**
     * 请求超时错误
     */
    public static final int ERROR_SOCKET_TIMEOUT = -10000;
    /**
     * 未知错误
     */
    public static final int ERROR_UNKNOWN = -10001;
    /**
     * 未知域名错误
     */
    public static final int ERROR_UNKNOWN_HOST = -10002;
    /**
     * 未支持字符集
     */
    public static final int ERROR_UNSUPPORT_ENCODING = -10003;

    /**
     * 网络不可用
     */
    public static final int ERROR_NO_CONNECTION = -10004;
    /**
     * 请求参数为空
     */
    public static final int ERROR_POST_DATA_NULL = -10005;
    /**
     * json解析出错
     */
    public static final int ERROR_PARSE_JSON = -10006;
    /**
     * 服务器响应内容为空
     */
    public static final int ERROR_ENTITY_NULL = -10007;
    /**
     * 上传失败
     */
    public static final int ERROR_UPLOAD_ERROR = -10008;
    /**
     * 存储路径无效
     */
    public static final int ERROR_TARGET_PATH_NULL = -10009;
    /**
     * 当前下载数/已下载数不正确
     */
    public static final int ERROR_CURRENT_COUNT = -10010;
    /**
     * 任务暂停
     */
    public static final int ERROR_STOP = -10011;
    /**
     * 无效图片
     */
    public static final int ERROR_BITMAP_NULL = -10012;

    /**
     * 解析图片地址json出错
     */
    public static final int ERROR_IMG_JSON = -10014;

    // 请求成功
    public static final int OK = 0;
    // 无法访问
    public static final int ERROR_RANGE = -10013;
    // 验证信息无效或登陆会话无效
    public static final int ERROR_AUTHORIZATION = 401;
    // 服务器已经理解请求，但是拒绝执行它
    public static final int ERROR_FORBIDDEN = 403;
    // 请求失败，请求所希望得到的资源未被在服务器上发现
    public static final int ERROR_NOT_FOUND = 404;

    // okhttp异常

    // IO 异常
    public static final int EXCEPTION_OKHTTP_IO = -20051;

    // SSL相关

    public static final int EXCEPTION_OKHTTP_SSL_HANDSHAKE = -20052;
    /**
     * SSL failures take -20052 to -20055, directly after the IO code, and the socket group
     * continues at -20056, so the exception range has no gaps and no value in this class repeats.
     */
    public static final int EXCEPTION_OKHTTP_SSL_KEY = -20053;
    public static final int EXCEPTION_OKHTTP_SSL_PEER = -20054;
    public static final int EXCEPTION_OKHTTP_SSL_PROTOCOL = -20055;

    // SOCKET相关

    public static final int EXCEPTION_OKHTTP_SOCKET_CONNECT = -20056;
    public static final int EXCEPTION_OKHTTP_SOCKET_BIND = -20057;
    public static final int EXCEPTION_OKHTTP_SOCKET_NO_ROUTE = -20058;
    public static final int EXCEPTION_OKHTTP_SOCKET_PORT = -20059;
    public static final int EXCEPTION_OKHTTP_SOCKET = -20060;

    public static final int EXCEPTION_OKHTTP_RETRY = -20061;
    public static final int EXCEPTION_OKHTTP_PROTOCOL = -20062;
    public static final int EXCEPTION_OKHTTP_BITMAP_URL = -20063;

    /**
     * Returns the formatted message for code. Only ERROR_UNSUPPORT_ENCODING, ERROR_POST_DATA_NULL
     * and ERROR_PARSE_JSON select their own resources. Every other listed code, and any unlisted
     * one, uses the ERROR_SOCKET_TIMEOUT resource. The code itself is always the format argument,
     * so -10003, for example, is formatted into the encoding resource text.
     */
    public static String getResultMessage(int code) {
        // The initial value never reaches the return, because the final else branch assigns temp
        // for every code not matched earlier.
        String temp = "";

        if (code == ERROR_SOCKET_TIMEOUT) {
            temp = getString(R.string.ERROR_SOCKET_TIMEOUT, code);
        } else if (code == ERROR_UNKNOWN) {
            temp = getString(R.string.ERROR_SOCKET_TIMEOUT, code);
        } else if (code == ERROR_UNKNOWN_HOST) {
            temp = getString(R.string.ERROR_SOCKET_TIMEOUT, code);
        } else if (code == ERROR_UNSUPPORT_ENCODING) {
            temp = getString(R.string.ERROR_UNSUPPORT_ENCODING, code);
        } else if (code == ERROR_NO_CONNECTION) {
            temp = getString(R.string.ERROR_SOCKET_TIMEOUT, code);
        } else if (code == ERROR_POST_DATA_NULL) {
            temp = getString(R.string.ERROR_POST_DATA_NULL, code);
        } else if (code == ERROR_PARSE_JSON) {
            // The JSON parse code maps to the resource named ERROR_JSON, not to one named after
            // the constant.
            temp = getString(R.string.ERROR_JSON, code);
        } else if (code == ERROR_ENTITY_NULL) {
            temp = getString(R.string.ERROR_SOCKET_TIMEOUT, code);
        } else if (code == ERROR_UPLOAD_ERROR) {
            temp = getString(R.string.ERROR_SOCKET_TIMEOUT, code);
        } else if (code == ERROR_TARGET_PATH_NULL) {
            temp = getString(R.string.ERROR_SOCKET_TIMEOUT, code);
        } else if (code == ERROR_CURRENT_COUNT) {
            temp = getString(R.string.ERROR_SOCKET_TIMEOUT, code);
        } else if (code == ERROR_STOP) {
            temp = getString(R.string.ERROR_SOCKET_TIMEOUT, code);
        } else if (code == ERROR_BITMAP_NULL) {
            temp = getString(R.string.ERROR_SOCKET_TIMEOUT, code);
        } else if (code == ERROR_AUTHORIZATION) {
            temp = getString(R.string.ERROR_SOCKET_TIMEOUT, code);
        } else if (code == ERROR_FORBIDDEN) {
            temp = getString(R.string.ERROR_SOCKET_TIMEOUT, code);
        } else if (code == ERROR_NOT_FOUND) {
            temp = getString(R.string.ERROR_SOCKET_TIMEOUT, code);
        } else {
            temp = getString(R.string.ERROR_SOCKET_TIMEOUT, code);
        }

        return temp;
    }

    /**
     * 获取错误码对应的字串描述
     * 
     * @param resId
     *            字串资源ID
     * @param code
     *            错误码
     */
    private static String getString(int resId, int code) {
        // Reads the resource text through the shared application context and substitutes code into
        // it. If the text has no format specifier, String.format ignores the extra argument and
        // returns the text unchanged.
        return String.format(ApplicationContext.getInstance().getString(resId), code);
    }
}
