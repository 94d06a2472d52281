/*
 * Binds the "more" row of the search suggestions and reports a tap to a listener, passing the
 * bound item's type. The item must be set through SearchBaseViewHolder's setters before bindView;
 * type 8 rows also show the shelf count in the label.
 */
package com.daltetix.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daltetix.R;

public class SearchAssociateMoreViewHolder extends SearchBaseViewHolder {
    private LinearLayout mLLMore;
    private TextView mTvMore;
    /*interface*/
    private OnViewClickListener mViewClickListener;

    public SearchAssociateMoreViewHolder(View itemView) {
        super(itemView);
        mLLMore = (LinearLayout) itemView.findViewById(R.id.ll_more);
        mTvMore =(TextView)itemView.findViewById(R.id.tv_more);
    }

    @Override
    public void bindView() {
        // With no item set, bindView does nothing and the row gets no click handler.
        if (mSearchItem == null) return;
        // Only type 8 rewrites the label; rows of other types keep the text the layout already
        // has.
        if (mSearchItem.mType == 8)
            mTvMore.setText(String.format(mContext.getString(R.string.text_more), mSearchItem.mShelfNumbers + ""));
        mLLMore.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mViewClickListener != null){
                    // Passes the type rather than a position, so the listener decides what "more"
                    // opens for each category.
                    mViewClickListener.clickMore(mSearchItem.mType);
                }
            }
        });
    }
    public interface OnViewClickListener {
        void clickMore(int type);
    }

    public void setViewClickListener(OnViewClickListener viewClickListener) {
        mViewClickListener = viewClickListener;
    }
}
