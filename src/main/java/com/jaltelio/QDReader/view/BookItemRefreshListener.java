package com.jaltelio.QDReader.view;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** A pull on a BookItemView loads its first page again. */
class BookItemRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final BookItemView view;

    BookItemRefreshListener(BookItemView view) {
        this.view = view;
    }

    @Override
    public void onRefresh() {
        view.page = 1;
        view.loadUrl(view.url, false, false);
    }
}
