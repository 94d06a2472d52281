/*
 * Holds the state shared by search list rows. The adapter sets position, key, item and click
 * listener through setters, then calls bindView, which subclasses implement to fill the row.
 */
package com.daltetix.pages.search.viewholder;

import android.content.Context;
import android.view.View;

import com.daltetix.base.BaseRecyclerViewHolder;
import com.daltetix.pages.search.bean.SearchItem;

/**
 * 搜索全局ViewHolder Base
 */
public abstract class SearchBaseViewHolder extends BaseRecyclerViewHolder {
    protected View mView;
    protected int position;
    protected Context mContext;
    protected SearchItem mSearchItem;
    protected String mKey;
    protected onClickItemListener mOnClickItemListener;

    public SearchBaseViewHolder(View view) {
        super(view);
        mView = view;
        // Cached once from the item view and used by subclasses for strings and theme lookups.
        mContext = mView.getContext();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public void setItem(SearchItem item) {
        mSearchItem = item;
    }

    public void setOnClickItemListener(onClickItemListener listener) {
        mOnClickItemListener = listener;
    }

    public interface onClickItemListener {
        /**
         * Receives the position stored by setPosition.
         */
        void onClickItem(int position);
    }

    public abstract void bindView(int position);
}
