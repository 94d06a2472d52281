/*
 * Ties cover loading to the list's scroll state: each state change either resumes or pauses the
 * fragment's loading, so covers are fetched only while the list is still.
 */
package com.jaltelio.QDReader.fragment;

import androidx.recyclerview.widget.RecyclerView;
import com.daltetix.webview.QDRefreshRecyclerView;

/** Covers load while the shelf rests and wait while it scrolls. */
class BookShelfScrollListener implements QDRefreshRecyclerView.OnQDScrollListener {
    private final BookShelfFragment fragment;

    BookShelfScrollListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            fragment.resumeLoading();
        } else {
            fragment.pauseLoading();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }
}
