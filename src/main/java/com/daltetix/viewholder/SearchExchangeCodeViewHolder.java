/*
 * Binds one search-result row for an exchange code and sends the row's statistics. bindView stores
 * the item, switches between three layouts and reports an exposure statistic. The three layouts
 * are: no cover for command type 3, a single book cover, or a stack of up to three covers when the
 * item carries more than one cover id. The click listener set up in the constructor reads the
 * stored item at tap time, opens the gift page and reports a click. setKeyword should run before
 * bindView, because the exposure statistic reads the keyword during the bind.
 */
package com.daltetix.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.daltetix.R;
import com.daltetix.gsonobject.SearchItem;
import com.daltetix.util.Navigator;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchExchangeCodeViewHolder extends RecyclerView.ViewHolder {

    private String mKeyWord;
    private String mSortType;
    private ImageView mIvCover;
    private TextView mTvBookName;
    private TextView mTvExchangeCode;
    private TextView mTvExchangeDesc;
    private TextView mTvExchangeClick;
    private SearchItem mItem;
    private RelativeLayout mRlCover;
    private LinearLayout mLlExchangeDesc;
    private View mViewBookCoverCountView;
    private TextView mTvBookCount;
    /**
     * Records that the description block's RIGHT_OF rule was pointed at the cover stack, and keeps
     * the earlier anchor id. Because the holder is recycled, the next bind can restore the
     * original layout before choosing a new one.
     */
    private boolean mDescRuleChanged;
    private int mDescRightOfAnchor;

    public ImageView mIvBookListCover1;
    public ImageView mIvBookListCover2;
    public ImageView mIvBookListCover3;

    public SearchExchangeCodeViewHolder(View itemView) {
        super(itemView);
        mIvCover = itemView.findViewById(R.id.iv_cover);
        mTvBookName = itemView.findViewById(R.id.tv_book_name);
        mTvExchangeCode = itemView.findViewById(R.id.tv_exchange_code_name);
        mTvExchangeDesc = itemView.findViewById(R.id.tv_exchange_code_desc);
        mTvExchangeClick = itemView.findViewById(R.id.tv_exchange_click);
        mRlCover = itemView.findViewById(R.id.rl_cover);
        mLlExchangeDesc = itemView.findViewById(R.id.ll_exchange_desc);
        mTvBookCount = itemView.findViewById(R.id.book_recommend_flag_tv);
        mIvBookListCover1 = itemView.findViewById(R.id.iv_cover1);
        mIvBookListCover2 = itemView.findViewById(R.id.iv_cover2);
        mIvBookListCover3 = itemView.findViewById(R.id.iv_cover3);
        mViewBookCoverCountView = itemView.findViewById(R.id.book_recommend_flag);
        // The listener reads mItem when the row is tapped, so it always acts on the most recent
        // bind. Taps before any bind do nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (mItem != null) {
                    // Appending "" turns a null command word into the text "null" rather than
                    // throwing. The word is URL-encoded so it can sit inside the id query
                    // parameter.
                    Navigator.to(itemView.getContext(), String.format("/my/gift?id=%1$s", URLEncoder.encode(mItem.mCommandWord + "")));
                    // Type 3 items have no book, so "0" is reported instead of the item id. The
                    // exposure call at the end of bindView uses the same rule.
                    TogetherStatistic.statisticExchangeCodeClick(mItem.mCommandWord, mKeyWord, 0, 0, mItem.mCommandType == 3 ? "0" : mItem.mId + "");
                }
            }
        });
    }

    /**
     * Returns this so calls can be chained. A null item leaves whatever the previous bind showed.
     */
    public SearchExchangeCodeViewHolder bindView(SearchItem item) {
        if (item == null) {
            return this;
        }
        mItem = item;
        // Starts each bind with the multi-cover views hidden, so a recycled row that showed a
        // stack does not keep it for a plain item.
        mRlCover.setVisibility(View.GONE);
        mViewBookCoverCountView.setVisibility(View.GONE);
        // Puts back the anchor saved when the stack layout last moved the description. Without
        // this, a single-cover item would stay laid out to the right of the hidden stack.
        if (mDescRuleChanged) {
            RelativeLayout.LayoutParams descLp = (RelativeLayout.LayoutParams) (mLlExchangeDesc.getLayoutParams());
            descLp.addRule(RelativeLayout.RIGHT_OF, mDescRightOfAnchor);
            mDescRuleChanged = false;
        }
        // Type 3 hides both the cover and the book name, and uses smaller description text. dp2px
        // converts first because the size is passed in raw pixels.
        if (mItem.mCommandType == 3) {
            mIvCover.setVisibility(View.GONE);
            mTvBookName.setVisibility(View.GONE);
            mTvExchangeDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtil.dp2px(12));
        } else {
            mIvCover.setVisibility(View.VISIBLE);
            mTvBookName.setVisibility(View.VISIBLE);
            mTvExchangeDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtil.dp2px(14));
            mTvBookName.setText(item.name);
            mTvBookName.setEllipsize(TextUtils.TruncateAt.END);
            GlideLoaderUtil.load(mIvCover, BookApi.getCoverImageUrl(item.mId), R.drawable.defaultcover, R.drawable.defaultcover);

            ArrayList<Long> bookCoverList = mItem.mBookCoverList;
            // Needs at least two ids. A one-element list keeps the single-cover layout loaded just
            // above.
            if (bookCoverList != null && bookCoverList.size() > 1) {
                mTvBookName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                mTvBookName.setText(String.format(mTvBookName.getContext().getString(R.string.book_cover_list_name), item.name));

                mIvCover.setVisibility(View.GONE);
                mRlCover.setVisibility(View.VISIBLE);

                mViewBookCoverCountView.setVisibility(View.VISIBLE);
                mTvBookCount.setText(String.format(mTvBookCount.getContext().getString(R.string.book_cover_list_count), bookCoverList.size()));
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) (mLlExchangeDesc.getLayoutParams());
                // Saves the current anchor before overriding it, so the block at the top of
                // bindView can undo the change.
                mDescRightOfAnchor = lp.getRules()[RelativeLayout.RIGHT_OF];
                mDescRuleChanged = true;
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.rl_cover);

                // A value of -1 marks an empty slot. For example, ids [7, 9] give {7, 9, -1}, so
                // the third cover is hidden. Five ids fill all three slots with the first three.
                // Slot 1 is never -1 here, because size is greater than 1.
                long[] ids = new long[]{-1, -1, -1};
                int len = Math.min(bookCoverList.size(), ids.length);
                for (int i = 0; i < len; i++) {
                    ids[i] = bookCoverList.get(i);
                }
                GlideLoaderUtil.load(mIvBookListCover1, BookApi.getCoverImageUrl(ids[0]), R.drawable.defaultcover, R.drawable.defaultcover);
                GlideLoaderUtil.load(mIvBookListCover2, BookApi.getCoverImageUrl(ids[1]), R.drawable.defaultcover, R.drawable.defaultcover);
                mIvBookListCover3.setVisibility(ids[2] == -1 ? View.GONE : View.VISIBLE);
                GlideLoaderUtil.load(mIvBookListCover3, BookApi.getCoverImageUrl(ids[2]), R.drawable.defaultcover, R.drawable.defaultcover);
            }
        }
        // The description and code text are set for every command type.
        mTvExchangeDesc.setText(item.mDesc);
        mTvExchangeCode.setText(item.mCommandWord);
        // Runs on every bind, so a row that scrolls back into view is reported again.
        TogetherStatistic.statisticExchangeCodeExposure(mItem.mCommandWord, mKeyWord, 0, 0, mItem.mCommandType == 3 ? "0" : item.mId + "");
        return this;
    }

    public SearchExchangeCodeViewHolder setKeyword(String keyword) {
        mKeyWord = keyword;
        return this;
    }

    public SearchExchangeCodeViewHolder setSortType(String type) {
        mSortType = type;
        return this;
    }
}
