/*
 * Holds the state shared by the search suggestion rows. The adapter fills in the item, key,
 * position and listener through these setters, and each subclass implements bindView to render
 * them. The context is taken from the item view itself, so the subclasses need no separate context
 * argument.
 */
package com.daltetix.viewholder;

import android.content.Context;
import android.view.View;

import com.daltetix.gsonobject.SearchItem;

public abstract class SearchBaseViewHolder extends BaseRecyclerViewHolder {
    protected SearchItem mSearchItem;
    protected onClickItemListener mOnClickItemListener;
    protected View mView;
    protected String mKey;
    protected Context mContext;
    /**
     * The caller supplies this value instead of it being read from the adapter; subclasses report
     * it when a row is clicked.
     */
    protected int position;

    public void setPosition(int position) {
        this.position = position;
    }

    public SearchBaseViewHolder(View itemView) {
        super(itemView);
        mView = itemView;
        mContext = itemView.getContext();
    }


    public void setKey(String key) {
        this.mKey = key;
    }

    public void setItem(SearchItem item) {
        mSearchItem = item;
    }

    public void setOnClickItemListener(onClickItemListener onClickItemListener) {
        mOnClickItemListener = onClickItemListener;
    }

    public abstract void bindView();

    public interface onClickItemListener {
        void onClickItem(int position);
    }

}
