/*
 * Base holder for search keyword rows. The adapter fills the public fields through the setters,
 * then calls bindView, which each subclass implements by reading those fields.
 */
package com.daltetix.viewholder;

import android.view.View;

import com.daltetix.gsonobject.SearchItem;

public abstract class SearchKeyBaseViewHolder extends BaseRecyclerViewHolder {
    public int mSearchContentType = 1;
    public SearchItem mItem;
    public View.OnClickListener mOnClickListener;
    public int mIndex;

    public SearchKeyBaseViewHolder(View itemView) {
        super(itemView);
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

    public void setSearchContentType(int type) {
        mSearchContentType = type;
    }

    /**
     * Runs after the setters. Subclasses read mItem and mOnClickListener here rather than taking
     * parameters.
     */
    public abstract void bindView();

}
