/*
 * Shows a gift exchange code search result: the code and its description and, for every command
 * type but 3, a book title with either one cover or a stack of up to three covers. The constructor
 * records the layout's starting cover visibility and description anchor, and bindView puts them
 * back before each branch, so a recycled holder does not keep a previous item's layout. Each bind
 * sends an exposure report, and a click opens the gift page for the code and sends a click report.
 * Both reports use the keyword from setKeyword, so it should be set before bindView.
 */
package com.daltetix.pages.search.viewholder;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.daltetix.R;
import com.daltetix.pages.search.bean.SearchItem;
import com.daltetix.util.Navigator;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchExchangeCodeViewHolder extends RecyclerView.ViewHolder {

    private ImageView mIvCover;
    private TextView mTvBookName;
    private TextView mTvExchangeCode;
    private TextView mTvExchangeDesc;
    private TextView mTvExchangeClick;
    private RelativeLayout mRlCover;
    private LinearLayout mLlExchangeDesc;
    private ImageView mIvVip;

    private SearchItem mItem;
    private String mKeyWord;
    private String mSortType;

    private TextView mTvBookCount;
    public ImageView mIvBookListCover1;
    public ImageView mIvBookListCover2;
    public ImageView mIvBookListCover3;
    private View mViewBookCoverCountView;
    /**
     * Starting visibilities and RIGHT_OF anchor read from the inflated layout; they are the
     * defaults bindView restores.
     */
    private int mRlCoverVisibility;
    private int mBookCoverCountVisibility;
    private int mExchangeDescRightOf;

    public SearchExchangeCodeViewHolder(View view) {
        super(view);
        mIvCover = (ImageView) view.findViewById(R.id.iv_cover);
        mTvBookName = (TextView) view.findViewById(R.id.tv_book_name);
        mTvExchangeCode = (TextView) view.findViewById(R.id.tv_exchange_code_name);
        mTvExchangeDesc = (TextView) view.findViewById(R.id.tv_exchange_code_desc);
        mTvExchangeClick = (TextView) view.findViewById(R.id.tv_exchange_click);
        mRlCover = (RelativeLayout) view.findViewById(R.id.rl_cover);
        mLlExchangeDesc = (LinearLayout) view.findViewById(R.id.ll_exchange_desc);
        mTvBookCount = (TextView) view.findViewById(R.id.book_recommend_flag_tv);
        mIvBookListCover1 = (ImageView) view.findViewById(R.id.iv_cover1);
        mIvBookListCover2 = (ImageView) view.findViewById(R.id.iv_cover2);
        mIvBookListCover3 = (ImageView) view.findViewById(R.id.iv_cover3);
        mViewBookCoverCountView = view.findViewById(R.id.book_recommend_flag);
        mIvVip = (ImageView) view.findViewById(R.id.iv_exchange_code_vip);
        mRlCoverVisibility = mRlCover.getVisibility();
        mBookCoverCountVisibility = mViewBookCoverCountView.getVisibility();
        // getRules() is indexed by the verb constant. The value is the anchor view id, or 0 when
        // the layout gives no RIGHT_OF rule.
        mExchangeDescRightOf = ((RelativeLayout.LayoutParams) mLlExchangeDesc.getLayoutParams()).getRules()[RelativeLayout.RIGHT_OF];

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItem != null) {
                    // The command word is URL-encoded so characters such as & or = in it cannot
                    // break the id query parameter.
                    Navigator.to(itemView.getContext(), String.format("/my/gift?id=%1$s&showMember=1", URLEncoder.encode(mItem.mCommandWord + "")));
                    TogetherStatistic.statisticSearchResultGifcodeClick(mKeyWord, mItem.mCommandType, mItem.mCommandWord);
                }
            }
        });


    }

    public SearchExchangeCodeViewHolder bindView(SearchItem item) {
        // A null item changes nothing and sends no report, but the holder is still returned for
        // chaining.
        if (item != null) {
            this.mItem = item;
            mRlCover.setVisibility(mRlCoverVisibility);
            mViewBookCoverCountView.setVisibility(mBookCoverCountVisibility);
            ((RelativeLayout.LayoutParams) mLlExchangeDesc.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, mExchangeDescRightOf);
            // Only 1 counts as member. The badge is hidden again by the type 3 branch, so this
            // must run before it.
            if (mItem.mIsMember == 1) {
                mIvVip.setVisibility(View.VISIBLE);
            } else {
                mIvVip.setVisibility(View.GONE);
            }
            // Type 3 shows only the code and description, so the description drops from 14dp to
            // 12dp. The size is given in px, as dp2px returns.
            if (this.mItem.mCommandType == 3) {
                mIvVip.setVisibility(View.GONE);
                mIvCover.setVisibility(View.GONE);
                mTvBookName.setVisibility(View.GONE);
                mTvExchangeDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtil.dp2px(12f));
            } else {
                // Every other type re-shows views that a type 3 bind may have hidden on this
                // holder.
                mIvCover.setVisibility(View.VISIBLE);
                mTvBookName.setVisibility(View.VISIBLE);
                mTvExchangeDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtil.dp2px(14f));
                mTvBookName.setText(item.name);
                mTvBookName.setEllipsize(TextUtils.TruncateAt.END);
                GlideLoaderUtil.load(mIvCover, BookApi.getCoverImageUrl(item.mId), R.drawable.defaultcover, R.drawable.defaultcover);
                ArrayList<Long> bookCoverLists = this.mItem.mBookCoverList;
                // One cover id keeps the single-cover layout; two or more switch to the stacked
                // covers.
                if (bookCoverLists != null && bookCoverLists.size() > 1) {
                    mTvBookName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    mTvBookName.setText(String.format(mTvBookName.getContext().getString(R.string.book_cover_list_name), item.name));
                    mIvCover.setVisibility(View.GONE);
                    mRlCover.setVisibility(View.VISIBLE);
                    mViewBookCoverCountView.setVisibility(View.VISIBLE);
                    // The count shows the full list size, which can exceed the three covers drawn.
                    mTvBookCount.setText(
                            String.format(
                                    mTvBookCount.getContext().getString(R.string.book_cover_list_count),
                                    (bookCoverLists.size())
                            )
                    );

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlExchangeDesc.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl_cover);

                    // -1 marks an empty slot. For ids [11, 22] the array becomes {11, 22, -1}, so
                    // the third cover is hidden. For [11, 22, 33, 44] it becomes {11, 22, 33}
                    // while the count still reads 4.
                    long[] bookIds = {-1, -1, -1};
                    int count = Math.min(bookCoverLists.size(), bookIds.length);
                    for (int i = 0; i < count; i++) {
                        bookIds[i] = bookCoverLists.get(i);
                    }
                    GlideLoaderUtil.load(mIvBookListCover1, BookApi.getCoverImageUrl(bookIds[0]), R.drawable.defaultcover, R.drawable.defaultcover);
                    GlideLoaderUtil.load(mIvBookListCover2, BookApi.getCoverImageUrl(bookIds[1]), R.drawable.defaultcover, R.drawable.defaultcover);
                    // Only the third slot can be empty here, since this branch needs at least two
                    // ids.
                    mIvBookListCover3.setVisibility(bookIds[2] != -1 ? View.VISIBLE : View.GONE);
                    GlideLoaderUtil.load(mIvBookListCover3, BookApi.getCoverImageUrl(bookIds[2]), R.drawable.defaultcover, R.drawable.defaultcover);
                }
            }
            mTvExchangeDesc.setText(item.mDesc);
            mTvExchangeCode.setText(item.mCommandWord);
            // Reported on every bind, so scrolling an item back into view reports it again.
            TogetherStatistic.statisticSearchResultGifcode(mKeyWord, item.mCommandType, item.mCommandWord);

        }
        return this;
    }

    /**
     * Fluent setter; the keyword is read at bind time and on click.
     */
    public SearchExchangeCodeViewHolder setKeyword(String key) {
        this.mKeyWord = key;
        return this;
    }

    public SearchExchangeCodeViewHolder setSortType(String type) {
        this.mSortType = type;
        return this;
    }
}
