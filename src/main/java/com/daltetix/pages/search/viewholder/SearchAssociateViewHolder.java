/*
 * Binds one search list row: the item's type picks a cover icon, a label and an exposure report,
 * and the item's name is shown with the typed key highlighted. Item, key and position come from
 * the base class setters, which the adapter must call before bindView. A click hands the stored
 * position to the base class listener.
 */
package com.daltetix.pages.search.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.daltetix.R;
import com.daltetix.util.QDStringUtil;

/**
 * 搜索建议联想
 */
public class SearchAssociateViewHolder extends SearchBaseViewHolder implements View.OnClickListener {

    private ImageView mIvCover;
    private TextView mTvBookName;
    private LinearLayout mLLBookStatus;
    private TextView mTvBookStatus;

    public SearchAssociateViewHolder(View view) {
        super(view);
        mLLBookStatus = (LinearLayout) view.findViewById(R.id.ll_book_status);
        mTvBookName = (TextView) view.findViewById(R.id.tv_bookname);
        mTvBookStatus = (TextView) view.findViewById(R.id.tv_book_status);
        mIvCover = (ImageView) view.findViewById(R.id.iv_cover);
    }

    @Override
    public void bindView(int position) {
        // The theme colour is read on every bind but only parsed when the name contains the key.
        // Color.parseColor throws IllegalArgumentException if primary1 is not a valid colour
        // string.
        String colorPrimary = ThemeManager.getInstance().getCurrentTheme(mContext).primary1;
        // A null item leaves the row as it was and sets no click listener.
        if (mSearchItem != null) {
            // Each type sends its own exposure report. Type 8 and the 0/1 pair share the book
            // report and are told apart by the "library" and "other" source. Any other type
            // reports nothing and keeps whatever icon and label the view already shows.
            if (mSearchItem.mType == 8) {
                TogetherStatistic.statisticSearchAssociateBookExposure(mSearchItem.mId + "", "library");
                mIvCover.setImageResource(R.drawable.icon_search_bookshelf);
                mTvBookStatus.setText(mContext.getString(R.string.text_shelf));
            } else if (mSearchItem.mType == 2) {
                TogetherStatistic.statisticSearchAssociateAuthorExposure(mSearchItem.mId + "");
                mIvCover.setImageResource(R.drawable.icon_search_writer);
                mTvBookStatus.setText(mContext.getString(R.string.text_author));
            } else if (mSearchItem.mType == 3) {
                TogetherStatistic.statisticSearchAssociateTagExposure(mSearchItem.mId + "");
                mIvCover.setImageResource(R.drawable.icon_search_tag);
                mTvBookStatus.setText(mContext.getString(R.string.text_tag));
            } else if (mSearchItem.mType == 5) {
                TogetherStatistic.statisticSearchAssociateRoleExposure(mSearchItem.mId + "");
                mIvCover.setImageResource(R.drawable.icon_role_tag);
                mTvBookStatus.setText(mContext.getString(R.string.text_role));
            } else if (mSearchItem.mType == 1 || mSearchItem.mType == 0) {
                TogetherStatistic.statisticSearchAssociateBookExposure(mSearchItem.mId + "", "other");
                mIvCover.setImageResource(R.drawable.icon_search_book);
                mTvBookStatus.setText(mContext.getString(R.string.text_book));
            } else if (mSearchItem.mType == 4) {
                TogetherStatistic.statisticSearchAssociateBookListExposure(mSearchItem.mId + "");
                mIvCover.setImageResource(R.drawable.icon_search_booklist);
                mTvBookStatus.setText(mContext.getString(R.string.text_in_booklist));
            } else if (mSearchItem.mType == 6) {
                TogetherStatistic.statisticSearchAssociateExchangeCodeExposure(mSearchItem.name);
                mIvCover.setImageResource(R.drawable.icon_search_gift_exchange);
                mTvBookStatus.setText(mContext.getString(R.string.text_gift_exchange));
            } else if (mSearchItem.mType == 7) {
                // Type 7 shows the activity description itself as the label instead of a fixed
                // string.
                TogetherStatistic.statisticSearchAssociateActivityExposure(mSearchItem.mActivityDesc, mSearchItem.mActivityLinkUrl);
                mIvCover.setImageResource(R.drawable.icon_search_activity);
                mTvBookStatus.setText(mSearchItem.mActivityDesc);
            }

            // Highlighting is case-sensitive. With name "Night Sky", key "Sky" is coloured in the
            // primary theme colour, while key "sky" falls to the plain-text branch.
            if (TextUtils.isEmpty(mKey)) {
                mTvBookName.setText(mSearchItem.name);
            } else {
                if (mSearchItem.name != null && mSearchItem.name.contains(mKey)) {
                    QDStringUtil.setForegroundColorSpan(mSearchItem.name, mKey, mTvBookName, Color.parseColor(colorPrimary));
                } else {
                    mTvBookName.setText(mSearchItem.name);
                }
            }
            // The listener reads the position field set through setPosition, not the bindView
            // argument, so both must be kept in step.
            mView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (mOnClickItemListener != null) {
            mOnClickItemListener.onClickItem(position);
        }
    }

}
