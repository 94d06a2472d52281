package com.jaltelio.QDReader;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** A pull on a network screen's list loads its data again. */
class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final BaseNetworkActivity activity;

    RefreshListener(BaseNetworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadData();
    }
}
