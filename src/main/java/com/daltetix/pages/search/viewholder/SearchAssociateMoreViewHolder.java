/*
 * Binds the "more" footer row of an associated-search list, using mSearchItem and mContext
 * inherited from SearchBaseViewHolder. Only type 9 items get their text set, from the shelf count.
 * A tap passes the item's type to the listener set through setViewClickListener.
 */
package com.daltetix.pages.search.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetix.R;

public class SearchAssociateMoreViewHolder extends SearchBaseViewHolder {

    private LinearLayout mLLMore;
    private TextView mTvMore;
    private OnViewClickListener mViewClickListener;

    public SearchAssociateMoreViewHolder(View view) {
        super(view);
        mLLMore = view.findViewById(R.id.ll_more);
        mTvMore = view.findViewById(R.id.tv_more);
    }

    @Override
    public void bindView(int position) {
        if (mSearchItem != null) {
            if (mSearchItem.mType == 9) {
                // For example, mShelfNumbers 4 is concatenated to "4" and formatted into
                // text_more.
                mTvMore.setText(String.format(mContext.getString(R.string.text_more), "" + mSearchItem.mShelfNumbers));
            }

            mLLMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing until a listener is set. The listener can be set after
                    // binding, since it is read at click time.
                    if (mViewClickListener != null) {
                        mViewClickListener.clickMore(mSearchItem.mType);
                    }

                }
            });

        }

    }

    public void setViewClickListener(OnViewClickListener viewClickListener) {
        this.mViewClickListener = viewClickListener;
    }

    /**
     * Receives the item type of the footer that was tapped, so one listener can serve footers of
     * several types.
     */
    public interface OnViewClickListener {
        void clickMore(int type);
    }
}
