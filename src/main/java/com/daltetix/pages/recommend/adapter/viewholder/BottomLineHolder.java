/*
 * Binds one recommended book into a full-width row with reason, title, description, tags, status
 * line, cover and rank badge. A tap on the row opens the book detail page. The close button opens
 * a popup with two dislike choices. Either choice hides the row, hands the item to the update
 * callback, dismisses the popup and posts the choice through RecommendApi with type 1 or 2. The
 * popup and its content view are created once per holder and reused, and their listeners are reset
 * on each show so they act on the current book.
 */
package com.daltetix.pages.recommend.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.daltetix.api.RecommendApi;
import com.daltetix.pages.recommend.RecommendViewNew;
import com.daltetix.pages.recommend.adapter.RecommendBookItem;
import com.daltetix.pages.recommend.bean.RecommendBookInfoV2;
import com.daltetix.util.FastClickUtil;
import com.daltetix.util.Navigator;
import com.daltetix.view.smartpopwindow.SmartPopwindow;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

public class BottomLineHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "HistoryHolder";
    View mItemView;
    /** 最外层View **/
    FlexboxLayout rootView;
    RecommendBookInfoV2 recommendBookInfoV2;
    Context mContext;
    /** 整个推荐项目数据 **/
    RecommendBookItem mData;

    String md5Key;

    /**
     * Built on the first show and reused afterward. postNegByNet dismisses it.
     */
    private SmartPopwindow popupWindow;
    /**
     * Content view of the popup, inflated once and reused. Its arrows and listeners are reset on
     * each show.
     */
    private View negPop;

    /**
     * Called by remove() with the current item after the row is hidden. It is replaced on each
     * bind.
     */
    RecommendViewNew.UpdateBottomDbDataCallback updateBottomDbDataCallback;

    /**
     * 是否已设置为顶部样式，顶部使用圆角背景
     */
    private boolean hasTop = false;

    public BottomLineHolder(View itemView) {
        super(itemView);
        AppMethodBeat.i(70476);
        mItemView = itemView;
        rootView = itemView.findViewById(R.id.root_view);
        AppMethodBeat.o(70476);
    }

    public void bindData(Context mContext, RecommendBookItem mData, int type, RecommendViewNew.UpdateBottomDbDataCallback updateBottomDbDataCallback) {
        AppMethodBeat.i(70477);
        this.updateBottomDbDataCallback = updateBottomDbDataCallback;
        this.mContext = mContext;
        this.mData = mData;
        // Needed because this recycled holder may have been hidden by remove() while bound to an
        // earlier item.
        rootView.setVisibility(View.VISIBLE);
        if (mData == null) {
            AppMethodBeat.o(70477);
            return;
        }

        // type为1时使用圆角背景，否则使用普通背景色
        if (type == 1) {
            hasTop = true;
            // The color is cleared first, and the rounded drawable then replaces it as the
            // background.
            mItemView.setBackgroundColor(Color.TRANSPARENT);
            mItemView.setBackgroundResource(R.drawable.bg_radius_16_primary_bg_color1);
        } else {
            hasTop = false;
            mItemView.setBackgroundResource(R.color.primaryBgColor1);
        }

        recommendBookInfoV2 = mData.getRecommendBookInfoV2();
        md5Key = mData.getMd5Key();

        // If the item has no book, the row keeps its new background but leaves the previous book's
        // text and listeners in place.
        if (recommendBookInfoV2 == null) {
            AppMethodBeat.o(70477);
            return;
        }

        // The constant 1 matches the click report in the row listener.
        TogetherStatistic.statisticRecommendPageBookExposure(RecommendViewNew.mOnceOneChecker.check(recommendBookInfoV2.hashCode()), recommendBookInfoV2.getBookId(), 1, "adult");
        //#region 整理从接口获取的书籍数据
        Logger.e(TAG, "addAssembleBookInfo BookName:" + recommendBookInfoV2.getBookName());
        Logger.e(TAG, "addAssembleBookInfo Reason:" + recommendBookInfoV2.getReason());
        // 推荐原因
        TextView recommendReasonTv = itemView.findViewById(R.id.tv_recommend_reason);
        recommendReasonTv.setText(recommendBookInfoV2.getReason());
        // 书籍名称
        TextView bookNameTv = itemView.findViewById(R.id.tv_recommend_title);
        bookNameTv.setText(recommendBookInfoV2.getBookName());
        // 推荐内容
        String content = recommendBookInfoV2.getDescription();
        if (!TextUtils.isEmpty(content)) {
            // Blanks and line breaks are stripped from the description. A null or empty
            // description skips this step and is set as is.
            content = StringUtil.replaceAllBlankAndLine(content);
        }
        TextView contentTv = itemView.findViewById(R.id.tv_recommend_content);
        contentTv.setText(content);
        // 标签
        FlexboxLayout tagFlowLayout = itemView.findViewById(R.id.fl_recommend_tag);
        // Tag views from the previously bound book are cleared first. Without this, tags would
        // pile up as the holder is reused.
        tagFlowLayout.removeAllViews();
        for (String tagDetail : recommendBookInfoV2.getTag()) {
            View tagView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_tag, tagFlowLayout, false);
            TextView textView = tagView.findViewById(R.id.tv_recommend_tag);
            textView.setText(tagDetail);
            tagFlowLayout.addView(tagView);
        }

        // 点击显示不推荐原因popupwindow
        final FlexboxLayout fCloseLayout = itemView.findViewById(R.id.fl_recommend_close);
        fCloseLayout.setOnClickListener(view -> {
            AppMethodBeat.i(70485);
            Logger.e(TAG, "time:" + System.currentTimeMillis());
            // FastClickUtil debounces rapid taps, so a double tap cannot open the popup twice.
            if (!FastClickUtil.isFastClick()) {
                int[] positions = new int[2];
                // The screen y position chosen here decides which way the popup opens.
                view.getLocationOnScreen(positions);
                showNegPopWindow(recommendBookInfoV2, positions);
                TogetherStatistic.statisticRecommendPageDislikeClick(recommendBookInfoV2.getBookId());
            }
            AppMethodBeat.o(70485);
        });

        // 书籍状态和字数
        TextView bookStatus = itemView.findViewById(R.id.tv_recommend_free);
        String statusStr = recommendBookInfoV2.getBookStatus();
        if (!TextUtils.isEmpty(recommendBookInfoV2.getWordsCountStr())) {
            // For example, status "S" with word count "12" gives "S·12字". With an empty word
            // count, only the status is shown.
            statusStr = recommendBookInfoV2.getBookStatus() + "·" + recommendBookInfoV2.getWordsCountStr() + "字";
        }
        bookStatus.setText(statusStr);

        // 书籍封面
        final ImageView bookCover = itemView.findViewById(R.id.iv_recommend_cover);
        String coverUrl = BookApi.getCoverImageUrl(recommendBookInfoV2.getBookId());
        GlideLoaderUtil.load(bookCover, coverUrl, R.drawable.defaultcover, R.drawable.defaultcover);

        //#endregion

        rootView.setOnClickListener(view -> {
            AppMethodBeat.i(70484);
            Navigator.openBookDetail(mContext, recommendBookInfoV2.getBookId());
            TogetherStatistic.statisticRecommendPageBookClick(recommendBookInfoV2.getBookId(), "adult", 1);
            AppMethodBeat.o(70484);
        });

        Logger.e(TAG, "RankName:" + recommendBookInfoV2.getRankName() + ",RankNum:" + recommendBookInfoV2.getRankNum());
        LinearLayout recommendFlag = itemView.findViewById(R.id.book_recommend_flag);
        // The badge is shown only when there is a rank name and a rank number of at least 1.
        if (TextUtils.isEmpty(recommendBookInfoV2.getRankName()) || recommendBookInfoV2.getRankNum() <= 0) {
            recommendFlag.setVisibility(View.GONE);
        } else {
            recommendFlag.setVisibility(View.VISIBLE);
            TextView name = itemView.findViewById(R.id.tv_name);
            TextView rankNumTv = itemView.findViewById(R.id.tv_desc);
            name.setText(recommendBookInfoV2.getRankName());
            rankNumTv.setText(String.valueOf(recommendBookInfoV2.getRankNum()));
        }
        AppMethodBeat.o(70477);
    }

    /**
     * 展示不推荐的原因列表pop
     */
    private void showNegPopWindow(RecommendBookInfoV2 recommendBook, int[] positions) {
        AppMethodBeat.i(70478);
        int locationX = positions[0];
        int locationY = positions[1];
        Logger.e(TAG, "locationX:" + locationX + ",locationY:" + locationY);
        // 按钮位于屏幕上方2/5以内时用2，否则用1
        int anchorPosition = locationY < (DeviceUtil.getScreenHeight() / 5) * 2 ? 2 : 1;
        // This runs on every show, so the arrow and the listeners match the current book even when
        // the popup already exists.
        View contentView = initPopWindowView(recommendBook, anchorPosition);
        Context realContext = ReactUtils.getActivity(mContext);
        // 获取不到Activity时使用mContext
        realContext = realContext == null ? mContext : realContext;
        // The popup is created with the first content view only. That works because
        // initPopWindowView always returns the same cached negPop.
        if (popupWindow == null) {
            popupWindow = SmartPopwindow.Builder.build(realContext, contentView)
                    .setAlpha(0.8f)
                    .setOutsideTouchDismiss(true)
                    .createPopupWindow();
        }
        // The popup is anchored to the close button. anchorPosition is the same value that chose
        // the visible arrow.
        popupWindow.showAtAnchorView(rootView.findViewById(R.id.fl_recommend_close), anchorPosition, 0);

        AppMethodBeat.o(70478);
    }

    /**
     * 不推荐原因列表View
     */
    private View initPopWindowView(RecommendBookInfoV2 recommendBook, int anchorPosition) {
        AppMethodBeat.i(70479);
        if (negPop == null) {
            negPop = LayoutInflater.from(mContext).inflate(R.layout.pop_recommend_neg_top_bottom, rootView, false);
        }
        final TextView negTV = negPop.findViewById(R.id.tv_pop_neg);
        final TextView negViewedTV = negPop.findViewById(R.id.tv_pop_neg_viewed);
        final FlexboxLayout topRight = negPop.findViewById(R.id.fl_bg_arrow_top_right);
        final FlexboxLayout bottom = negPop.findViewById(R.id.fl_bg_arrow_bottom);
        // Both arrows are hidden before one is shown, because the reused view may still have the
        // other arrow visible from the last show.
        topRight.setVisibility(View.GONE);
        bottom.setVisibility(View.GONE);
        if (anchorPosition == 1) {
            // 箭頭在底部
            bottom.setVisibility(View.VISIBLE);
        } else {
            // 箭頭在右上
            topRight.setVisibility(View.VISIBLE);
        }

        negTV.setOnClickListener(v -> {
            AppMethodBeat.i(70483);
            Logger.e(TAG, "time:" + System.currentTimeMillis());
            if (!FastClickUtil.isFastClick()) {
                // The row is hidden and the callback runs before the request is sent, so the UI
                // does not wait for the network.
                remove(2);
                postNegByNet(recommendBook, 2);
                TogetherStatistic.statisticRecommendPageopdDislikeUninterestedClick(recommendBook.getBookId());
            }
            AppMethodBeat.o(70483);
        });

        negViewedTV.setOnClickListener(v -> {
            AppMethodBeat.i(70482);
            Logger.e(TAG, "time:" + System.currentTimeMillis());
            if (!FastClickUtil.isFastClick()) {
                remove(1);
                postNegByNet(recommendBook, 1);
                TogetherStatistic.statisticRecommendPageopdDislikeReadedClick(recommendBook.getBookId());
            }
            AppMethodBeat.o(70482);
        });
        AppMethodBeat.o(70479);
        return negPop;
    }

    /**
     * netType
     * 1 -- 已读
     * 2 -- 不感兴趣
     */
    private void postNegByNet(RecommendBookInfoV2 recommendBook, int netType) {
        AppMethodBeat.i(70480);
        // popupWindow is non-null here, because this method is only reached from the popup's own
        // buttons, which exist only after the popup has been shown.
        popupWindow.dismiss();
        // Both callbacks are empty. The row stays hidden and the callback has already run,
        // whatever the server answers.
        RecommendApi.postRecommendNeg(recommendBook.getBookId(), netType, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp netOrm) {

            }
            @Override
            public void onError(QDHttpResp netOrm) {
            }
        });
        AppMethodBeat.o(70480);
    }

    /**
     * 隐藏View并通过回调更新数据库数据，不感兴趣时弹出提示
     */
    private void remove(int netType) {
        AppMethodBeat.i(70481);
        rootView.setVisibility(View.GONE);
        updateBottomDbDataCallback.updateDbToData(mData);
        // Only choice 2 shows a centered toast. Choice 1 hides the row silently.
        if (netType == 2) {
            QDToast.showAtCenter(mContext, mContext.getString(R.string.recommend_delete_toast), Toast.LENGTH_LONG);
        }
        AppMethodBeat.o(70481);
    }
}
