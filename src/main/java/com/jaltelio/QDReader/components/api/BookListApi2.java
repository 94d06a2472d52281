/*
 * Sends the reader's feedback and pages through the feedback list on the API host. Each call tells
 * the caller onBegin first, then hands the request to QDHttp. CallbackAdapter forwards the answer
 * to the same AsyncTaskCallback and then calls onEnd, so each request yields onBegin, then
 * onSuccess or onError, then onEnd.
 */
package com.jaltelio.QDReader.components.api;

import android.content.Context;

import com.jaltelio.QDReader.AsyncTaskCallback;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.network.QDHttp;
import com.jaltelio.QDReader.core.network.QDHttpCallback;
import com.jaltelio.QDReader.core.network.QDHttpResp;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/** The reader's feedback: sending a message, and the list of those sent with the answers they got. */
public class BookListApi2 {
    private static final String URL_FEEDBACK_SEND = "/api/v1/feedback/send";
    private static final String URL_FEEDBACK_LIST = "/api/v1/feedback/list?requestType=%1$s&moduleId=%2$s&pageIndex=%3$s&pageSize=%4$s";

    /** Sends the feedback form (title, moduleID, content and the form's flags). */
    public static void sendFeedBack(Context context, ArrayList<BasicNameValuePair> params, AsyncTaskCallback callback) {
        callback.onBegin();
        // The post call takes a list of NameValuePair, so the BasicNameValuePair list is copied
        // into a new list of that type.
        new QDHttp().postAsync(context, Host.getApiHost() + URL_FEEDBACK_SEND, new ArrayList<NameValuePair>(params),
                new CallbackAdapter(callback));
    }

    public static void queryFeedBack(Context context, AsyncTaskCallback callback, String requestType, String moduleId,
                                     String pageIndex, String pageSize) {
        callback.onBegin();
        // The four values fill the query template in the order given; for example requestType 1,
        // moduleId 2, pageIndex 1 and pageSize 20 give
        // ...?requestType=1&moduleId=2&pageIndex=1&pageSize=20.
        new QDHttp().get(context, Host.getApiHost() + String.format(URL_FEEDBACK_LIST, requestType, moduleId, pageIndex, pageSize),
                new CallbackAdapter(callback));
    }

    /** Hands the answer on, then tells that the request has ended. */
    private static class CallbackAdapter extends QDHttpCallback {
        private final AsyncTaskCallback callback;

        CallbackAdapter(AsyncTaskCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(QDHttpResp resp) {
            callback.onSuccess(resp);
            // onEnd comes after the result on both paths, so a caller can undo what it set up in
            // onBegin.
            callback.onEnd();
        }

        @Override
        public void onError(QDHttpResp resp) {
            callback.onError(resp);
            callback.onEnd();
        }
    }
}
