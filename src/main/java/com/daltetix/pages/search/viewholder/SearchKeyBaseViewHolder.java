/*
 * Base for the search keyword list rows. The adapter fills the public item, index, listener and
 * content type fields, directly or by setters, then calls bindView.
 */
package com.daltetix.pages.search.viewholder;

import android.view.View;

import com.daltetix.base.BaseRecyclerViewHolder;
import com.daltetix.pages.search.bean.SearchItem;

/**
 * 搜索全局ViewHolder Base
 */
public abstract class SearchKeyBaseViewHolder extends BaseRecyclerViewHolder {
    //搜索历史
    public SearchItem mItem;
    public int mIndex;
    public View.OnClickListener mOnClickListener;
    /**
     * Defaults to 1 until setSearchContentType is called.
     */
    public int mSearchContentType = 1;

    public SearchKeyBaseViewHolder(View view) {
        super(view);
    }

    public void setItem(SearchItem item) {
        mItem = item;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setSearchContentType(int mSearchContentType) {
        this.mSearchContentType = mSearchContentType;
    }

    public abstract void bindView();
}
