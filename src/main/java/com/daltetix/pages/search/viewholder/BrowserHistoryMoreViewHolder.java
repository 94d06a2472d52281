/*
 * Holds the view for the "view more" row at the bottom of the browsing history list.
 */
package com.daltetix.pages.search.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Desc: 用户浏览记录底部查看更多
 */
public class BrowserHistoryMoreViewHolder extends RecyclerView.ViewHolder {

    public BrowserHistoryMoreViewHolder(View itemView) {
        super(itemView);
    }
}
