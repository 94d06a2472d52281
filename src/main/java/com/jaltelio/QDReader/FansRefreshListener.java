package com.jaltelio.QDReader;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** A pull on the fan ranking reloads it from its first page. */
class FansRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final FansListActivity activity;

    FansRefreshListener(FansListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadFans(false, false);
    }
}
