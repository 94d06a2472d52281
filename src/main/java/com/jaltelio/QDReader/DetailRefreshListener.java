package com.jaltelio.QDReader;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** A pull on a book list's page loads it again. */
class DetailRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final RecomBookListDetailActivity activity;

    DetailRefreshListener(RecomBookListDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadBookList(true);
    }
}
