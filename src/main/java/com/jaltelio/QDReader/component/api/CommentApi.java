/*
 * Likes or unlikes a comment with a blocking JSON POST of commentId and status, using STAR (1) or
 * UNSTAR (0) as the status.
 */
package com.jaltelio.QDReader.component.api;

import android.content.Context;

import com.jaltelio.QDReader.core.Host;
import com.ixlefen.library.http.QDHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentApi {
    public static final String URL_COMMENT_LiKE = "/api/v1/comment/likeComment";
    public static final int UNSTAR = 0;
    public static final int STAR = 1;

    public static void starCommentSync(Context context, long commentId, int status) {
        QDHttpClient client = new QDHttpClient.Builder().build();
        String url = Host.getApiHost() + URL_COMMENT_LiKE;
        JSONObject obj = new JSONObject();
        try {
            obj.put("commentId", commentId);
            obj.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is dropped, so the caller learns nothing about the outcome.
        client.postJson(url, obj.toString());
    }
}
