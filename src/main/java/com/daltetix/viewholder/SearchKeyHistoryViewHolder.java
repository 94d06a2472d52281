/*
 * Binds one search-history keyword row. setItem (with a non-null item) and setListener must be
 * called before bindView, which reads both fields.
 */
package com.daltetix.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetix.R;

public class SearchKeyHistoryViewHolder extends SearchKeyBaseViewHolder {

    public TextView mSearchHistoryKey;
    public LinearLayout mSearchHistoryKeyLayout;

    public SearchKeyHistoryViewHolder(View itemView) {
        super(itemView);
        mSearchHistoryKey = (TextView) itemView.findViewById(R.id.tv_search_history);
        mSearchHistoryKeyLayout = (LinearLayout) itemView.findViewById(R.id.ll_search_history);

    }

    @Override
    public void bindView() {

        mSearchHistoryKey.setText(mItem.name);
        mSearchHistoryKeyLayout.setOnClickListener(mOnClickListener);
        // Tags the layout with the keyword text, so the shared listener can tell which history
        // entry was tapped.
        mSearchHistoryKeyLayout.setTag(mItem.name);
    }
}
