package com.jaltelio.QDReader;

import com.daltetix.webview.QDRefreshRecyclerView;

/** Loads the next page of the fan ranking when the list reaches its end. */
class FansLoadMoreListener implements QDRefreshRecyclerView.LoadMoreListener {
    private final FansListActivity activity;

    FansLoadMoreListener(FansListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadMore() {
        activity.loadFans(false, true);
    }
}
