/*
 * Builds and sends one HTTP request to mUrl when run is called: headers come from getBasicHeader
 * after refreshHeader may change them, method and body come from bindMethod, and the request goes
 * through Http.req. The answer goes to onFinish, and any exception from building, sending or
 * onFinish itself goes to onError. Subclasses choose POST by overriding getRequestMethod and
 * supply the body through getRequestBody.
 */
package com.ixlefen.component.businesstask.ordinal;

import com.ixlefen.component.task.ordinal.ReaderNetTask;
import com.ixlefen.networking.http.Http;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A request to mUrl run as a ReaderTask: headers from getBasicHeader as refreshed by refreshHeader,
 * method and body from bindMethod, the answer to onFinish and any failure to onError.
 */
public abstract class ReaderProtocolTask extends ReaderNetTask {
    private static final long serialVersionUID = 1L;

    protected transient HashMap<String, String> mHeaders = new HashMap<>();

    public HashMap<String, String> getBasicHeader() {
        return mHeaders;
    }

    /**
     * Receives the same map that is sent next, so entries added or removed here take effect on
     * this request.
     */
    protected void refreshHeader(HashMap<String, String> header) {
    }

    public String getRequestMethod() {
        return Http.GET;
    }

    protected RequestBody getRequestBody() {
        // Empty body with no media type, used when a POST subclass gives none.
        return RequestBody.create(null, new byte[0]);
    }

    protected void bindMethod(Request.Builder builder) {
        // Only POST gets a body; any other method string is sent as GET.
        if (Http.POST.equals(getRequestMethod())) {
            builder.post(getRequestBody());
        } else {
            builder.get();
        }
    }

    @Override
    public void run() {
        try {
            Request.Builder builder = new Request.Builder().url(mUrl);
            HashMap<String, String> headers = getBasicHeader();
            refreshHeader(headers);
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Null names or values are skipped, since OkHttp's header rejects them.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
            bindMethod(builder);
            Response response = Http.req(builder.build());
            // An exception thrown inside onFinish is also caught below, so onError can run after
            // onFinish has started.
            onFinish(response);
        } catch (Exception e) {
            onError(e);
        }
    }

    protected abstract void onFinish(Response response);

    protected abstract void onError(Exception e);
}
