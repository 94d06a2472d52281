/*
 * Converts OkHttp outcomes into HttpResult2 objects. fromException maps IOException subtypes to
 * negative error codes. fromResponse reads the body on a worker thread, always closes it and
 * classifies the response as cached or network. For network responses it passes the response to
 * syncServerTime, which stores the gap between server and device clocks through the sign callback.
 */
package app.login.http;

import android.os.Looper;
import android.text.TextUtils;

import app.login.core.AppLogger;

import com.ixlefen.ywlogin.login.ParamsSignCallback;
import com.ixlefen.ywlogin.login.YWLoginManager;

import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import okhttp3.Response;

public class ResponseHandler {
    /**
     * Order matters: ConnectException, BindException, NoRouteToHostException and
     * PortUnreachableException extend SocketException, so they must be tested before it, or all
     * would map to -20060. Any unmatched IOException gets -20051.
     */
    public static HttpResult2 fromException(IOException e) {
        if (e instanceof SSLHandshakeException) {
            return new HttpResult2(false, -20052);
        } else if (e instanceof SSLKeyException) {
            return new HttpResult2(false, -20053);
        } else if (e instanceof SSLPeerUnverifiedException) {
            return new HttpResult2(false, -20054);
        } else if (e instanceof SSLProtocolException) {
            return new HttpResult2(false, -20055);
        } else if (e instanceof SocketTimeoutException) {
            return new HttpResult2(false, -20000);
        } else if (e instanceof UnknownHostException) {
            return new HttpResult2(false, -20008);
        } else if (e instanceof ConnectException) {
            return new HttpResult2(false, -20056);
        } else if (e instanceof BindException) {
            return new HttpResult2(false, -20057);
        } else if (e instanceof NoRouteToHostException) {
            return new HttpResult2(false, -20058);
        } else if (e instanceof PortUnreachableException) {
            return new HttpResult2(false, -20059);
        } else if (e instanceof SocketException) {
            return new HttpResult2(false, -20060);
        } else if (e instanceof HttpRetryException) {
            return new HttpResult2(false, -20061);
        } else if (e instanceof ProtocolException) {
            return new HttpResult2(false, -20062);
        } else {
            return new HttpResult2(false, -20051);
        }
    }

    public static HttpResult2 fromResponse(Response response) {
        // Reading the body blocks, so calls from the main looper fail fast. GetTask2 and PostTask2
        // catch this as a generic exception.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("can not get http body in main thread");
        }
        String responseJson = null;
        try {
            // The body is read only for 2xx codes. Otherwise responseJson stays null, so the
            // result's isSuccess() is false.
            if (response.isSuccessful()) {
                responseJson = response.body().string();
                AppLogger.log("responseJson=" + responseJson);
            } else {
                AppLogger.log("请求失败 error=" + response.code());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the body even when reading failed, releasing the connection.
            try {
                response.body().close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // 0 means neither cache nor network response, 1 means served from cache only, and 2 means
        // any network response. A conditional request revalidated with a 304 has both responses
        // and yields 2.
        int cacheResponse = 0;
        if (response.cacheResponse() != null && response.networkResponse() == null) {
            cacheResponse = 1;
        }
        if (response.networkResponse() != null) {
            cacheResponse = 2;
        }
        if (cacheResponse == 2) {
            syncServerTime(response);
        }
        HttpResult2 result = new HttpResult2(response.isSuccessful(), response.code(),
                cacheResponse, responseJson, 0);
        result.setUrl(response);
        return result;
    }

    /**
     * Does nothing without a response, a sign callback or a Date header; a malformed date is
     * logged and ignored.
     */
    public static void syncServerTime(Response response) {
        ParamsSignCallback callback = YWLoginManager.getInstance().getSignCallback();
        if (response == null || callback == null) {
            return;
        }
        String dateStr = response.header("Date", "");
        if (TextUtils.isEmpty(dateStr)) {
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date date = sdf.parse(dateStr);
            // The offset is server time minus device time. A Date of 10:00:05 GMT read when the
            // device clock says 10:00:00 GMT gives +5000 ms.
            long offset = date.getTime() - System.currentTimeMillis();
            callback.saveServerTimeOffset(offset);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
