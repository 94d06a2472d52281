/*
 * Handles the server's answer to deleting a book list. Code 0 closes the page; any other answer,
 * or a failed request, shows a toast and keeps the page open.
 */
package com.jaltelio.QDReader;

import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONObject;

/** The list was deleted: its page closes with RESULT_OK, so the screen before reloads. */
class DeleteBookListCallback extends QDHttpCallBack {
    private final RecomBookListDetailActivity activity;

    DeleteBookListCallback(RecomBookListDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(QDHttpResp resp) {
        JSONObject json = resp.getJson();
        // A missing code reads as -1, so an answer without one counts as a refusal.
        if (json != null && json.optInt("code", -1) == 0) {
            activity.finishWithResult();
        } else {
            // With no JSON the request's error text shows; otherwise the server's msg shows.
            QDToast.show(activity, json == null ? resp.getErrorMessage() : json.optString("msg"), false);
        }
    }

    @Override
    public void onError(QDHttpResp resp) {
        QDToast.show(activity, resp.getErrorMessage(), false);
    }
}
