/*
 * Fills a book list's page from the server's answer. The pull-to-refresh spinner stops first on
 * every outcome. Then a usable data object replaces the page's BookListInfo, and the adapter and
 * bottom panel redraw from it.
 */
package com.jaltelio.QDReader;

import com.welvitec.app.R;
import com.daltetix.webview.QDRefreshRecyclerView;
import com.jaltelio.QDReader.components.entity.BookListInfo;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONObject;

/** A book list's page came: the books and the bottom panel show it; a failure tells why. */
class DetailLoadCallback extends QDHttpCallBack {
    private final RecomBookListDetailActivity activity;

    DetailLoadCallback(RecomBookListDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(QDHttpResp resp) {
        // The spinner stops before parsing, so it ends even when the answer is refused.
        stopRefreshing();
        JSONObject json = resp.getJson();
        // data is null when the JSON is missing, when the code is not 0 (an absent code counts as
        // -1), or when no data object came.
        JSONObject data = json == null || json.optInt("code", -1) != 0 ? null : json.optJSONObject("data");
        if (data == null) {
            QDToast.show(activity, json == null ? resp.getErrorMessage() : json.optString("msg"), QDToast.LENGTH_SHORT);
            return;
        }
        // The old list is replaced whole, not merged, so a refresh shows only the new books.
        activity.bookList = new BookListInfo(data);
        activity.updateAdapter();
        activity.updateBottomPanel();
    }

    @Override
    public void onError(QDHttpResp resp) {
        stopRefreshing();
        QDToast.show(activity, resp.getErrorMessage(), QDToast.LENGTH_SHORT);
    }

    private void stopRefreshing() {
        // The view is looked up on each call, and a missing one is skipped.
        QDRefreshRecyclerView list = (QDRefreshRecyclerView) activity.findViewById(R.id.qdRefreshViewDetail);
        if (list != null) {
            list.setRefreshing(false);
        }
    }
}
