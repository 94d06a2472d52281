/*
 * Sends one form-encoded POST on the calling thread and reports the outcome through a
 * ResultCallback. post() splits the ContentValues into a Cookie header and a form body, applies
 * shared headers and lets the login manager's sign callback alter the request. It then executes
 * the request with timing and converts the response or exception into an HttpResult2. run() ties
 * post() to the callback's lifecycle and dispatches failures on the main handler.
 */
package app.login.http;

import android.content.ContentValues;
import android.text.TextUtils;

import app.login.core.AppLogger;

import com.qq.reader.apm.netmonitor.hook.HookOkHttpCall;
import com.ixlefen.ywlogin.login.ParamsSignCallback;
import com.ixlefen.ywlogin.login.YWLoginManager;
import com.ixlefen.ywlogin.mta.YWLoginMtaUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class PostTask2  implements HttpConfig.Cancelable, Runnable {
    public String url;
    public ResultCallback callback;
    public ContentValues values;

    public HttpResult2 post(String url, ContentValues values) {
        AppLogger.log("url=" + url);
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // Collects the ywguid and ywkey entries, which go into a Cookie header instead of the
        // body. For example, {ywguid=a, ywkey=b, phone=1} yields Cookie "ywguid=a;ywkey=b;" and
        // body phone=1.
        StringBuilder cookie = new StringBuilder();
        if (values != null) {
            for (Map.Entry<String, Object> data: values.valueSet()) {
                AppLogger.log("key=" + data.getKey());
                if (data.getValue() != null) {
                    if (TextUtils.equals("ywguid", data.getKey())) {
                        cookie.append("ywguid=").append(data.getValue()).append(";");
                    } else if (TextUtils.equals("ywkey", data.getKey())) {
                        cookie.append("ywkey=").append(data.getValue()).append(";");
                    } else {
                        // addEncoded sends keys and values as given, so they must already be
                        // form-encoded.
                        bodyBuilder.addEncoded(data.getKey(), data.getValue().toString());
                    }
                } else {
                    // A null value still yields a form field with an empty value. This branch is
                    // taken before the cookie checks, so a null ywguid lands in the body.
                    bodyBuilder.addEncoded(data.getKey(), "");
                }
            }
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (cookie.length() > 0) {
            builder.addHeader("Cookie", cookie.toString());
            cookie.setLength(0);
        }
        builder.post(bodyBuilder.build());
        HttpConfig.applyHeaders(builder);
        // Signing runs last with the full original values, cookie keys included, so it can see and
        // change everything set above.
        ParamsSignCallback callback = YWLoginManager.getInstance().getSignCallback();
        if (callback != null) {
            callback.signParams(true, builder, url, values);
        }
        Request request = builder.build();
        HttpResult2 result = null;
        try {
            // Only the execute call is timed and reported; a thrown exception skips the report.
            long start = System.currentTimeMillis();
            Response response = HookOkHttpCall.execute(HttpConfig.client.newCall(request));
            long cost = System.currentTimeMillis() - start;
            YWLoginMtaUtil.onTrigger(url, cost);
            result = ResponseHandler.fromResponse(response);
        } catch (IOException e) {
            e.printStackTrace();
            result = ResponseHandler.fromException(e);
        } catch (Exception e) {
            e.printStackTrace();
            // Non-IO exceptions become a failure result, including the exception fromResponse
            // throws on the main thread.
            result = new HttpResult2(false, -20001);
        }
        return result;
    }

    @Override
    public void cancel() {
    }

    @Override
    public void run() {
        // onPreExecute is posted only if a callback is set now, and the callback is checked again
        // on the main thread. onStart runs right away on this thread.
        if (callback != null) {
            HttpConfig.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onPreExecute();
                    }
                }
            });
        }
        if (callback != null) {
            callback.onStart();
        }

        final HttpResult2 result = post(url, values);

        if (callback != null) {
            // Success is delivered on this worker thread; failure is posted to the main handler.
            if (result.isSuccess()) {
                callback.onResult(result);
            } else {
                HttpConfig.mainHandler.post(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            if (result.isSuccess()) {
                                callback.onSuccess(result);
                            } else {
                                callback.onFailure(result);
                            }
                        } else {
                            // Reached when the callback was cleared before the posted task ran;
                            // HttpConfig is then told this task finished.
                            HttpConfig.notifyFinished(PostTask2.this);
                        }
                    }
                });
            }
        }
    }
}
