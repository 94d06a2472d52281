/*
 * Binds one recommendation item, holding up to four books, into a row of four fixed book slots.
 * The constructor looks up the slots once. bindData then sets each slot's visibility from the list
 * size, shows the first book's reason as the row title, and passes each book to bindSimpleBookInfo
 * in slot order. That method fills the slot's title, tag, cover and rank badge, reports an
 * exposure, and wires a cover click that opens the book detail page and reports the click.
 */
package com.daltetix.pages.recommend.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.daltetix.R;
import com.daltetix.pages.recommend.RecommendViewNew;
import com.daltetix.pages.recommend.adapter.RecommendBookItem;
import com.daltetix.pages.recommend.bean.RecommendBookInfoV2;
import com.daltetix.util.Navigator;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

/**
 * The holder is reused across items, so every view state that depends on the data is set again on
 * each bind.
 */
public class BottomFourHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "HistoryHolder";
    View mItemView;
    Context mContext;
    TextView tvSimpleTitle;
    RelativeLayout rlBookItem1;
    RelativeLayout rlBookItem2;
    RelativeLayout rlBookItem3;
    RelativeLayout rlBookItem4;
    /**
     * Index i of this list goes into slot i+1. Entries past the fourth have no slot and are never
     * shown.
     */
    List<RecommendBookInfoV2> mRecommendBooksList;
    String md5Key;

    public BottomFourHolder(View itemView) {
        super(itemView);
        AppMethodBeat.i(70503);
        mItemView = itemView;
        rlBookItem1 = itemView.findViewById(R.id.rl_book_item_1);
        rlBookItem2 = itemView.findViewById(R.id.rl_book_item_2);
        rlBookItem3 = itemView.findViewById(R.id.rl_book_item_3);
        rlBookItem4 = itemView.findViewById(R.id.rl_book_item_4);
        AppMethodBeat.o(70503);
    }

    public void bindData(Context mContext, RecommendBookItem mData) {
        AppMethodBeat.i(70504);
        this.mContext = mContext;
        if (mData == null) {
            AppMethodBeat.o(70504);
            return;
        }
        // Stored on each bind but not read anywhere in this class.
        md5Key = mData.getMd5Key();

        mRecommendBooksList = mData.getRecommendBookInfoV2List();

        // On a null or empty list the slots keep whatever visibility and content they had from the
        // previous item.
        if (mRecommendBooksList == null || mRecommendBooksList.isEmpty()) {
            Logger.e(TAG, "recommendBooksList is null or empty!");
            AppMethodBeat.o(70504);
            return;
        }
        // Set on the first loop pass, so only the first book's reason becomes the row title.
        boolean bHasReason = false;
        tvSimpleTitle = itemView.findViewById(R.id.tv_recommend_simple_reason);
        int length = mRecommendBooksList.size();
        // For example, with a list of 2, slots 1 and 2 are visible and slots 3 and 4 are
        // invisible.
        setSlotVisible(rlBookItem1, length > 0);
        setSlotVisible(rlBookItem2, length > 1);
        setSlotVisible(rlBookItem3, length > 2);
        setSlotVisible(rlBookItem4, length > 3);
        for (int i = 0; i < length; i++) {
            if (!bHasReason) {
                bHasReason = true;
                if (tvSimpleTitle != null) {
                    tvSimpleTitle.setText(mRecommendBooksList.get(i).getReason());
                }
            }
            if (i == 0) {
                bindSimpleBookInfo(rlBookItem1, mRecommendBooksList.get(i));
            } else if (i == 1) {
                bindSimpleBookInfo(rlBookItem2, mRecommendBooksList.get(i));
            } else if (i == 2) {
                bindSimpleBookInfo(rlBookItem3, mRecommendBooksList.get(i));
            } else if (i == 3) {
                bindSimpleBookInfo(rlBookItem4, mRecommendBooksList.get(i));
            }
        }
        AppMethodBeat.o(70504);
    }

    /**
     * INVISIBLE rather than GONE keeps an empty slot's space, so the visible slots stay in their
     * fixed columns.
     */
    private void setSlotVisible(RelativeLayout slot, boolean visible) {
        if (slot != null) {
            slot.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void bindSimpleBookInfo(RelativeLayout bookView, RecommendBookInfoV2 bookInfo) {
        AppMethodBeat.i(70505);
        if (bookInfo == null || bookView == null) {
            Logger.e(TAG, "bookInfo or bookView is null!");
            AppMethodBeat.o(70505);
            return;
        }
        // Called on every bind. The first argument is what mOnceFourChecker returns for this
        // book's hash code, and the constant 4 matches the click report below.
        TogetherStatistic.statisticRecommendPageBookExposure(RecommendViewNew.mOnceFourChecker.check(bookInfo.hashCode()), bookInfo.getBookId(), 4, "adult");
        Logger.e(TAG, "addSimpleBookInfo BookName:" + bookInfo.getBookName());
        // 书名
        TextView bookNameTv = bookView.findViewById(R.id.tv_recommend_title);
        bookNameTv.setText(bookInfo.getBookName());
        // 标签
        TextView shortTag = bookView.findViewById(R.id.tv_tag_name);
        shortTag.setText(bookInfo.getShortTagStr());
        Logger.e(TAG, "tagStr:" + bookInfo.getShortTagStr());

        // 关闭按钮
        final FlexboxLayout fCloseLayout = bookView.findViewById(R.id.fl_recommend_close);
        // This layout has no close button, so it is hidden on every bind.
        fCloseLayout.setVisibility(View.GONE);

        // 书籍封面
        final ImageView bookCover = bookView.findViewById(R.id.iv_recommend_cover);
        String coverUrl = BookApi.getCoverImageUrl(bookInfo.getBookId());
        // The same default cover is used both while loading and when loading fails.
        GlideLoaderUtil.load(bookCover, coverUrl, R.drawable.defaultcover, R.drawable.defaultcover);
        // The listener is replaced on each bind, so a click always reports the book currently
        // bound to this slot.
        bookCover.setOnClickListener(view -> {
            AppMethodBeat.i(70506);
            Navigator.openBookDetail(mContext, bookInfo.getBookId());
            TogetherStatistic.statisticRecommendPageBookClick(bookInfo.getBookId(), "adult", 4);
            AppMethodBeat.o(70506);
        });
        Logger.e(TAG, "RankName:" + bookInfo.getRankName() + ",RankNum:" + bookInfo.getRankNum());
        LinearLayout recommendFlag = bookView.findViewById(R.id.book_recommend_flag);
        // The badge needs both a rank name and a rank number of at least 1. A rank number of 0
        // hides it, even when a name is present.
        if (TextUtils.isEmpty(bookInfo.getRankName()) || bookInfo.getRankNum() <= 0) {
            recommendFlag.setVisibility(View.GONE);
        } else {
            recommendFlag.setVisibility(View.VISIBLE);
            TextView name = bookView.findViewById(R.id.tv_name);
            TextView rankNumTv = bookView.findViewById(R.id.tv_desc);
            name.setText(bookInfo.getRankName());
            rankNumTv.setText(String.valueOf(bookInfo.getRankNum()));
        }
        AppMethodBeat.o(70505);
    }
}
