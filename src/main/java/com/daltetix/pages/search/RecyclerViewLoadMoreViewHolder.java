/*
 * Makes a LoadingMoreView the item view of a RecyclerView row and keeps a typed reference to it,
 * so callers get it back without casting itemView.
 */
package com.daltetix.pages.search;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.view.LoadingMoreView;

public class RecyclerViewLoadMoreViewHolder extends RecyclerView.ViewHolder {
    private LoadingMoreView loadingViewLayout;

    public RecyclerViewLoadMoreViewHolder(LoadingMoreView loadingMoreView) {
        super(loadingMoreView);
        loadingViewLayout = loadingMoreView;
    }

    public LoadingMoreView getLoadingViewLayout() {
        return loadingViewLayout;
    }
}
