package com.jaltelio.QDReader;

import com.jaltelio.QDReader.components.entity.FansLevelInfo;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONObject;

/**
 * The signed-in reader's fan level for the bottom bar. A signed-out answer turns the bar into a
 * login button; a failed one shows the placeholders.
 */
class FansLevelCallback extends QDHttpCallBack {
    private final FansListActivity activity;

    FansLevelCallback(FansListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(QDHttpResp resp) {
        JSONObject json = resp.getJson();
        JSONObject data = json == null || json.optInt("code", -1) != 0 ? null : json.optJSONObject("data");
        activity.fansInfo = data == null ? null : new FansLevelInfo(data);
        activity.updateLevelInfo(activity.isLogin());
    }

    @Override
    public void onError(QDHttpResp resp) {
        activity.fansInfo = null;
        activity.updateLevelInfo(activity.isLogin());
    }
}
