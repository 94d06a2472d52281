package com.jaltelio.QDReader;

import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONObject;

/**
 * Whether the account has passed the real-name check (its phone is bound): 1 when it has, 0 when
 * it hasn't, which asks the reader to do it before making a list. An answer that tells neither
 * (no network, signed out) leaves the screen as it is.
 */
class RealNameCheckCallback extends QDHttpCallBack {
    private final CreateRecomBookListActivity activity;

    RealNameCheckCallback(CreateRecomBookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(QDHttpResp resp) {
        JSONObject json = resp.getJson();
        JSONObject data = json == null || json.optInt("code", -1) != 0 ? null : json.optJSONObject("data");
        if (data != null && !activity.isFinishing()) {
            CreateRecomBookListActivity.callShowRealNameDialog(activity, data.optBoolean("isBind") ? 1 : 0);
        }
    }
}
