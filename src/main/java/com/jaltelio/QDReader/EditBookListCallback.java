/*
 * Handles the answer to saving a list's edits. Any outcome but code 0 turns the done button back
 * on, so the reader can send again.
 */
package com.jaltelio.QDReader;

import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONObject;

/** The answer to saving a list's name and brief: done closes the screen with RESULT_OK. */
class EditBookListCallback extends QDHttpCallBack {
    private final CreateRecomBookListActivity activity;

    EditBookListCallback(CreateRecomBookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(QDHttpResp resp) {
        JSONObject json = resp.getJson();
        // A missing code reads as -1, so an answer without one counts as a refusal.
        if (json != null && json.optInt("code", -1) == 0) {
            activity.finishWithOk();
        } else {
            activity.doneBtn.setEnabled(true);
            // With no JSON the request's error text shows; otherwise the server's msg shows.
            QDToast.show(activity, json == null ? resp.getErrorMessage() : json.optString("msg"), QDToast.LENGTH_SHORT);
        }
    }

    @Override
    public void onError(QDHttpResp resp) {
        activity.doneBtn.setEnabled(true);
        QDToast.show(activity, resp.getErrorMessage(), QDToast.LENGTH_SHORT);
    }
}
