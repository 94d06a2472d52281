/*
 * Maps a throwable from a network call to a NetException carrying one ERROR code and a short
 * user-facing message. Checks run in a fixed order: Retrofit HttpException, Gson or org.json parse
 * failures, refused connection, TLS handshake failure, unknown host, and finally anything else as
 * UNKNOWN. Because of the final else branch, a non-null NetException is returned for every input,
 * null included.
 */
package com.ixlefen.vodupload.exception;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionHandler {

    /**
     * These statuses appear only as switch labels; each of them, and any other status, falls
     * through to the same default branch.
     */
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    public static NetException handleException(Throwable e) {
        NetException ex = null;
        if (e instanceof HttpException) {//HTTP错误
            HttpException httpException = (HttpException) e;
            ex = new NetException(e, ERROR.HTTP_ERROR);
            // So a 404 and a 502 both yield HTTP_ERROR with the same message; the actual status
            // stays available on the wrapped cause.
            switch (httpException.code()) {
                case UNAUTHORIZED:
                case FORBIDDEN:
                case NOT_FOUND:
                case REQUEST_TIMEOUT:
                case GATEWAY_TIMEOUT:
                case INTERNAL_SERVER_ERROR:
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                default:
                    ex.message = "网络错误";
                    break;
            }
            return ex;
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            ex = new NetException(e, ERROR.PARSE_ERROR);
            ex.message = "解析错误";
            return ex;
        } else if (e instanceof ConnectException) {
            ex = new NetException(e, ERROR.NETWORD_ERROR);
            ex.message = "连接失败";
            return ex;
        } else if (e instanceof SSLHandshakeException) {
            ex = new NetException(e, ERROR.SSL_ERROR);
            ex.message = "证书验证失败";
            return ex;
        } else if (e instanceof UnknownHostException) {
            ex = new NetException(e, ERROR.UN_KNOW_HOST);
            ex.message = "无网络连接";
            return ex;
        } else {
            ex = new NetException(e, ERROR.UNKNOWN);
            ex.message = "未知错误";
            return ex;
        }
    }


    /**
     * The constants are compile-time ints, which lets ExceptionConsumer.onNetError use them as
     * switch case labels.
     */
    public class ERROR {

        public static final int UNKNOWN = 1000;//未知错误
        public static final int PARSE_ERROR = 1001;//解析错误
        public static final int NETWORD_ERROR = 1002;//网络错误
        public static final int HTTP_ERROR = 1003;//http错误
        public static final int SSL_ERROR = 1005;//证书错误
        public static final int UN_KNOW_HOST = 1006;//无网络连接
    }

    public static class NetException extends Exception {
        public int code;
        /**
         * Separate from getMessage(), which comes from the wrapped cause; handleException sets
         * this field after construction.
         */
        public String message;

        public NetException(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }
    }
}
