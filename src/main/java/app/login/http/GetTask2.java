/*
 * Performs one signed GET request on whatever thread runs it and reports the outcome through a
 * ResultCallback. run() queues onPreExecute on the main handler and calls onStart directly. It
 * then calls fetch(), which builds the request, lets the login manager's sign callback alter it,
 * executes it and turns the response or exception into an HttpResult2. cancel() clears the shared
 * callback field, and every later dispatch checks that field before using it.
 */
package app.login.http;

import com.qq.reader.apm.netmonitor.hook.HookOkHttpCall;
import com.ixlefen.ywlogin.login.ParamsSignCallback;
import com.ixlefen.ywlogin.login.YWLoginManager;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class GetTask2 implements HttpConfig.Cancelable, Runnable {
    public String url;
    public ResultCallback callback;

    public GetTask2(String url) {
        this.url = url;

    }

    /**
     * Headers are applied before signing so the sign callback sees the final builder. This must
     * run off the main thread: there, fromResponse throws a RuntimeException, which the generic
     * catch turns into HttpResult2(false, -20001).
     */
    public HttpResult2 fetch(String url) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        HttpConfig.applyHeaders(builder);
        ParamsSignCallback callback = YWLoginManager.getInstance().getSignCallback();
        if (callback != null) {
            callback.signParams(false, builder, url, null);
        }
        Request request = builder.build();
        HttpResult2 result = null;
        try {
            Response response = HookOkHttpCall.execute(HttpConfig.client.newCall(request));
            result = ResponseHandler.fromResponse(response);
        } catch (IOException e) {
            e.printStackTrace();
            result = ResponseHandler.fromException(e);
        } catch (Exception ex) {
            ex.printStackTrace();
            result = new HttpResult2(false, -20001);
        }
        return result;
    }

    @Override
    public void cancel() {
        callback = null;
    }

    @Override
    public void run() {
        // onPreExecute is queued for the main thread while onStart runs here at once, so onStart
        // can fire before onPreExecute.
        HttpConfig.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPreExecute();
                }
            }
        });
        if (callback != null) {
            callback.onStart();
        }

        final HttpResult2 result = fetch(url);

        // The callback is read once into a local so a cancel() during fetch cannot null it between
        // the check and the call. A successful result is delivered on this worker thread.
        final ResultCallback cb = callback;
        if (cb != null) {
            if (result.isSuccess()) {
                cb.onResult(result);
            } else {
                HttpConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because cancel() may have run before the posted task
                        // reached the main thread.
                        if (callback != null) {
                            if (result.isSuccess()) {
                                callback.onSuccess(result);
                            } else {
                                callback.onFailure(result);
                            }
                        }
                    }
                });
            }
        }
    }
}
