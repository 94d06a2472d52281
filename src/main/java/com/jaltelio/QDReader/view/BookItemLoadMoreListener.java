package com.jaltelio.QDReader.view;

import com.daltetix.webview.QDRefreshRecyclerView;

/** The end of a BookItemView's list asks for its next page. */
class BookItemLoadMoreListener implements QDRefreshRecyclerView.LoadMoreListener {
    private final BookItemView view;

    BookItemLoadMoreListener(BookItemView view) {
        this.view = view;
    }

    @Override
    public void loadMore() {
        view.bindScrollListener();
    }
}
