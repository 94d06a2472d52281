/*
 * Wraps a LoadingMoreView as a RecyclerView row and keeps a typed reference to it, so callers can
 * drive the loading footer without casting itemView.
 */
package com.daltetix.viewholder;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.view.LoadingMoreView;

public class RecyclerViewLoadMoreViewHolder extends RecyclerView.ViewHolder {
    private LoadingMoreView loadingViewLayout;

    public RecyclerViewLoadMoreViewHolder(LoadingMoreView itemView) {
        super(itemView);
        loadingViewLayout = itemView;
    }

    public LoadingMoreView getLoadingViewLayout() {
        return loadingViewLayout;
    }
}
