/*
 * Holds the item view as mView and returns it from getView.
 */
package com.daltetix.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    protected View mView;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        this.mView = itemView;
    }

    public View getView() {
        return mView;
    }
}
