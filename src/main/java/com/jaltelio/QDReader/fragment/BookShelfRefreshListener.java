package com.jaltelio.QDReader.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.jaltelio.QDReader.components.book.BookShelfManager;

/** Pulling the shelf down syncs it with the server and asks for the check-in status. */
class BookShelfRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final BookShelfFragment fragment;

    BookShelfRefreshListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        BookShelfManager.getInstance().sync();
        fragment.loadCheckInStatus();
    }
}
