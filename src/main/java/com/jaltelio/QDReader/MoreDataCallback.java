/*
 * Handles one page request of book lists for RecomBookListMoreDataActivity, passing isFirst
 * through so the activity knows whether this is the first page. Success and failure both stop the
 * refresh spinner.
 */
package com.jaltelio.QDReader;

import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONObject;

/** A page of book lists came (its items and the total): the list shows it; a failure says why. */
class MoreDataCallback extends QDHttpCallBack {
    private final RecomBookListMoreDataActivity activity;
    private final boolean isFirst;

    MoreDataCallback(RecomBookListMoreDataActivity activity, boolean isFirst) {
        this.activity = activity;
        this.isFirst = isFirst;
    }

    @Override
    public void onSuccess(QDHttpResp resp) {
        activity.recyclerView.setRefreshing(false);
        JSONObject json = resp.getJson();
        // Data is used only when the JSON exists and its code is 0; a missing code reads as -1, so
        // {"code":0,"data":{...}} succeeds while {"data":{...}} goes to onError.
        JSONObject data = json == null || json.optInt("code", -1) != 0 ? null : json.optJSONObject("data");
        if (data == null) {
            onError(resp);
            return;
        }
        activity.onDataLoaded(isFirst, data.optJSONArray("items"), data.optInt("total"));
        activity.refreshAdapter();
    }

    @Override
    public void onError(QDHttpResp resp) {
        activity.recyclerView.setRefreshing(false);
        // Ends the load-more state as well, so a failed page doesn't leave the list waiting.
        activity.recyclerView.setLoadMoreComplete(true);
        QDToast.show(activity, resp.getErrorMessage(), QDToast.LENGTH_SHORT);
    }
}
