/*
 * Wraps a QDLoadingMoreView as a RecyclerView row and keeps a typed reference for adapters.
 */
package com.daltetix.webview;

import androidx.recyclerview.widget.RecyclerView;

public class ListLoadingMoreViewHolder extends RecyclerView.ViewHolder {
    public QDLoadingMoreView loadingViewLayout;

    public ListLoadingMoreViewHolder(QDLoadingMoreView itemView) {
        super(itemView);
        this.loadingViewLayout = itemView;
    }
}
