/*
 * Binds one search suggestion row. It picks an icon and a category label from the item's type,
 * shows the name with keyword highlighting, and forwards a tap as the stored position to the
 * shared listener. Callers set the item, key, position and listener on the base class before
 * bindView, and the row becomes clickable only inside bindView.
 */
package com.daltetix.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daltetix.R;
import com.daltetix.util.QDStringUtil;

public class SearchAssociateViewHolder extends SearchBaseViewHolder implements View.OnClickListener {
    private LinearLayout mLLBookStatus;
    private TextView mTvBookName;
    private TextView mTvBookStatus;
    private ImageView mIvCover;

    public SearchAssociateViewHolder(View itemView) {
        super(itemView);
        mLLBookStatus = (LinearLayout) itemView.findViewById(R.id.ll_book_status);
        mTvBookName = (TextView) itemView.findViewById(R.id.tv_bookname);
        mTvBookStatus = (TextView) itemView.findViewById(R.id.tv_book_status);
        mIvCover = (ImageView) itemView.findViewById(R.id.iv_cover);
    }

    @Override
    public void bindView() {
        // Returning here skips installing the click listener as well, so a row bound without an
        // item does not react to taps.
        if (mSearchItem == null) return;
        // Types 0 to 7 each get their own icon and label. Any other type leaves the icon and label
        // as they were, which on a recycled row means the previous item's.
        if (mSearchItem.mType == 7) {
            mIvCover.setImageResource(R.drawable.icon_search_bookshelf);
            mTvBookStatus.setText(mContext.getString(R.string.text_shelf));
        } else if (mSearchItem.mType == 2) {
            mIvCover.setImageResource(R.drawable.icon_search_writer);
            mTvBookStatus.setText(mContext.getString(R.string.text_author));
        } else if (mSearchItem.mType == 3) {
            mIvCover.setImageResource(R.drawable.icon_search_tag);
            mTvBookStatus.setText(mContext.getString(R.string.text_tag));
        } else if (mSearchItem.mType == 5) {
            mIvCover.setImageResource(R.drawable.icon_role_tag);
            mTvBookStatus.setText(mContext.getString(R.string.text_role));
        } else if (mSearchItem.mType == 1 || mSearchItem.mType == 0) {
            mIvCover.setImageResource(R.drawable.icon_search_book);
            mTvBookStatus.setText(mContext.getString(R.string.text_book));
        } else if (mSearchItem.mType == 4) {
            mIvCover.setImageResource(R.drawable.icon_search_booklist);
            mTvBookStatus.setText(mContext.getString(R.string.text_in_booklist));
        } else if (mSearchItem.mType == 6) {
            mIvCover.setImageResource(R.drawable.icon_search_gift_exchange);
            mTvBookStatus.setText(mContext.getString(R.string.text_gift_exchange));
        }
        // An empty or null key shows the name as plain text, so contains() below is only reached
        // with a non-empty key.
        if (TextUtils.isEmpty(mKey)) {
            mTvBookName.setText(mSearchItem.name);
        } else {
            if (mSearchItem.name != null && mSearchItem.name.contains(mKey))
                QDStringUtil.setForegroundColorSpan(mSearchItem.name, mKey, mTvBookName);
            else
                mTvBookName.setText(mSearchItem.name);
        }
        // The listener is installed on every bind, after the content is set.
        mView.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Reports the value given to setPosition, not the adapter position, so callers must update
        // it on each bind to keep it accurate.
        if (mOnClickItemListener != null)
            mOnClickItemListener.onClickItem(position);
    }
}
