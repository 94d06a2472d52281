package com.jaltelio.QDReader;

import com.jaltelio.QDReader.components.entity.FanEntity;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the fan ranking: its rows are added to the list, the page index moves on, and the
 * list stops loading more when the page is the last one.
 */
class FansListCallback extends QDHttpCallBack {
    private final FansListActivity activity;

    FansListCallback(FansListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(QDHttpResp resp) {
        activity.listView.setRefreshing(false);
        JSONObject json = resp.getJson();
        JSONObject data = json == null || json.optInt("code", -1) != 0 ? null : json.optJSONObject("data");
        if (data == null) {
            onError(resp);
            return;
        }
        activity.totalFans = data.optLong("total");
        JSONArray items = data.optJSONArray("items");
        int count = items == null ? 0 : items.length();
        for (int i = 0; i < count; i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                activity.fans.add(new FanEntity(item, activity.fans.size() + 1));
            }
        }
        activity.pageIndex++;
        activity.listView.setLoadMoreComplete(count == 0 || data.optInt("isLast", 1) == 1);
        activity.updateFansList();
    }

    @Override
    public void onError(QDHttpResp resp) {
        activity.listView.setRefreshing(false);
        activity.listView.setLoadMoreComplete(true);
        activity.updateFansList();
    }
}
