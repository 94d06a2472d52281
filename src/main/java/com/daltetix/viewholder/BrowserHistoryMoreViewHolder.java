/*
 * Holder for the browsing-history "see more" row; it adds nothing to its base holder.
 */
package com.daltetix.viewholder;

import android.view.View;

/**
 * 浏览历史-查看更多 UI
 */
public class BrowserHistoryMoreViewHolder extends BaseRecyclerViewHolder {

    public BrowserHistoryMoreViewHolder(View itemView) {
        super(itemView);
    }
}
