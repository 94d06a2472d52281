/*
 * Shows one search history keyword and sends its clicks to the listener set through the base
 * class.
 */
package com.daltetix.pages.search.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetix.R;

/**
 * 搜索历史
 */
public class SearchKeyHistoryViewHolder extends SearchKeyBaseViewHolder {

    public TextView mSearchHistoryKey;
    public LinearLayout mSearchHistoryKeyLayout;

    public SearchKeyHistoryViewHolder(View view) {
        super(view);
        mSearchHistoryKey = (TextView) view.findViewById(R.id.tv_search_history);
        mSearchHistoryKeyLayout = (LinearLayout) view.findViewById(R.id.ll_search_history);
    }

    @Override
    public void bindView() {
        // mItem must be set before bindView. The name is stored as the tag so the shared listener
        // can tell which keyword was clicked.
        mSearchHistoryKey.setText(mItem.name);
        mSearchHistoryKeyLayout.setOnClickListener(mOnClickListener);
        mSearchHistoryKeyLayout.setTag(mItem.name);
    }
}
