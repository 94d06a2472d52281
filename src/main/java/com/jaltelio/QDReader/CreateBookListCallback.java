package com.jaltelio.QDReader;

import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONObject;

/**
 * The answer to making a list: the new list's id is kept and the screen goes on; a refusal shows
 * the server's words and lets the reader try again.
 */
class CreateBookListCallback extends QDHttpCallBack {
    private final CreateRecomBookListActivity activity;

    CreateBookListCallback(CreateRecomBookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(QDHttpResp resp) {
        JSONObject json = resp.getJson();
        if (json != null && json.optInt("code", -1) == 0) {
            JSONObject data = json.optJSONObject("data");
            activity.bookListId = data == null ? 0 : data.optLong("bookListId");
            activity.onCreateSuccess();
        } else {
            activity.doneBtn.setEnabled(true);
            QDToast.show(activity, json == null ? resp.getErrorMessage() : json.optString("msg"), QDToast.LENGTH_SHORT);
        }
    }

    @Override
    public void onError(QDHttpResp resp) {
        activity.doneBtn.setEnabled(true);
        QDToast.show(activity, resp.getErrorMessage(), QDToast.LENGTH_SHORT);
    }
}
