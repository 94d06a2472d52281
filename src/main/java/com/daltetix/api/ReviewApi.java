/*
 * Sends a review reply as a JSON POST and turns the JSON response into a ReplyData for the caller.
 * The three ids go out as strings and the type as a number.
 */
package com.daltetix.api;

import com.daltetix.common.gson.GsonWrap;
import com.daltetix.gsonobject.ReplyData;
import com.jaltelio.QDReader.core.Host;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replies to a book's reviews. The callback hears the new reply with code 0, or null with the
 * server's code, or null with -1 when the request fails.
 */
public class ReviewApi {
    /**
     * Appended to Host.getApiHost() on each call.
     */
    private static final String URL_REVIEW_REPLY = "/api/v1/review/reply";

    public static void postReviewData(final ReviewCallback<ReplyData> callback, long bookId, long commentId,
                                      String content, int type, long userId) {
        JSONObject body = new JSONObject();
        // A failed put is only printed. The request is still sent with the fields set before the
        // failure.
        try {
            body.put("bookId", String.valueOf(bookId));
            body.put("commentId", String.valueOf(commentId));
            body.put("content", content);
            body.put("type", type);
            body.put("userId", String.valueOf(userId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new QDHttpClient.Builder().setLazyLoad(false).build().postJson("postReviewData",
                Host.getApiHost() + URL_REVIEW_REPLY, body.toString(), new QDHttpCallBack() {
                    @Override
                    public void onSuccess(QDHttpResp resp) {
                        // A null response, or one without parsed JSON, is reported the same way as
                        // a failed request.
                        JSONObject json = resp == null ? null : resp.getJson();
                        if (json == null) {
                            callback.notice(null, -1);
                            return;
                        }
                        // A missing code field also reads as -1. For example,
                        // {"code":0,"data":{…}} gives a ReplyData and 0, {"code":5} gives null and
                        // 5, and {"code":0} gives null and 0.
                        int code = json.optInt("code", -1);
                        JSONObject data = json.optJSONObject("data");
                        callback.notice(code == 0 && data != null
                                ? GsonWrap.buildGson().fromJson(data.toString(), ReplyData.class) : null, code);
                    }

                    @Override
                    public void onError(QDHttpResp resp) {
                        callback.notice(null, -1);
                    }
                });
    }

    public interface ReviewCallback<T> {
        /**
         * eventType receives the server code, or -1.
         */
        void notice(T data, int eventType);
    }
}
