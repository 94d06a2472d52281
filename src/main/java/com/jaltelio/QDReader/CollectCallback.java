package com.jaltelio.QDReader;

import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONObject;

/**
 * The list was collected: it counts one more collector and the panel's button turns red and off.
 * A count in the answer replaces the one kept.
 */
class CollectCallback extends QDHttpCallBack {
    private final RecomBookListDetailActivity activity;

    CollectCallback(RecomBookListDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(QDHttpResp resp) {
        JSONObject json = resp.getJson();
        if (json == null || json.optInt("code", -1) != 0) {
            QDToast.show(activity, json == null ? resp.getErrorMessage() : json.optString("msg"), false);
            return;
        }
        if (activity.bookList != null) {
            JSONObject data = json.optJSONObject("data");
            activity.bookList.collectStatus = 1;
            activity.bookList.collectCount = data != null && data.has("collectCount")
                    ? data.optInt("collectCount") : activity.bookList.collectCount + 1;
            activity.updateBottomPanel();
        }
    }

    @Override
    public void onError(QDHttpResp resp) {
        QDToast.show(activity, resp.getErrorMessage(), false);
    }
}
