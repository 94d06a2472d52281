/*
 * Binds a multi-type recommendation list made of a dismissible header row, book rows and
 * refresh-message rows, each mapped to its own layout in the constructor. Binding a book row fills
 * its text, tags, free badge and cover, and wires taps to the book detail page and to a dislike
 * popup. The popup and its content view are created once and reused, and their reason listeners
 * are rebound to the tapped book on every show. Picking a reason posts it; on success or error
 * alike the popup is dismissed, the row is removed and the IRecommend listener is told. Exposure
 * statistics are sent when rows attach, and click statistics are sent on taps.
 */
package com.daltetix.pages.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.report.OnceChecker;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.report2.IntelligenceProvider;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.daltetix.api.RecommendApi;
import com.daltetix.pages.recommend.IRecommend;
import com.daltetix.pages.recommend.bean.RecommendBookInfo;
import com.daltetix.pages.recommend.bean.RecommendTagInfo;
import com.daltetix.util.Navigator;
import com.daltetix.view.smartpopwindow.SmartPopwindow;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.util.List;

public class RecommendBookAdapter extends BaseMultiItemQuickAdapter<RecommendBookItem, BaseViewHolder> {
    private IRecommend iRecommend;
    /**
     * Built on the first dislike tap and reused for every later one, so its content view is always
     * negPop.
     */
    private SmartPopwindow popupWindow;
    /**
     * Content of the dislike popup, inflated once and refilled with margins, background and
     * listeners for each tapped book.
     */
    private View negPop;
    /**
     * Holds the position of the last bound or tapped book row. Every bind and every close tap
     * overwrites it, so remove(book, negType) looks up the disliked row by its book instead.
     */
    private int clickPosition = 0;
    /**
     * Supplies the shouldReport flag for exposure statistics, keyed by each item's hashCode.
     */
    private OnceChecker mOnceChecker = new OnceChecker();

    /**
     * Receives header removal, refresh and dislike removal events; every call site checks it for
     * null, so it may stay unset.
     */
    public void setiRecommend(IRecommend iRecommend) {
        this.iRecommend = iRecommend;
    }

    /**
     * Only three item types get a layout here, so the data should hold only TYPE_TOP,
     * TYPE_RECOMMEND and TYPE_MSG items.
     */
    public RecommendBookAdapter(List data) {
        super(data);
        addItemType(RecommendBookItem.TYPE_TOP, R.layout.item_recommend_top);
        addItemType(RecommendBookItem.TYPE_RECOMMEND, R.layout.item_recommend_book);
        addItemType(RecommendBookItem.TYPE_MSG, R.layout.item_recommend_msg);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendBookItem item) {
        switch (item.getItemType()) {
            case RecommendBookItem.TYPE_TOP:
                initRecommendTop(helper, item);
                break;
            case RecommendBookItem.TYPE_RECOMMEND:
                // The intelligence string is cached under the book id before binding, so later
                // exposure and click statistics can read it back from IntelligenceProvider by that
                // id.
                IntelligenceProvider.getInstance().putCache(item.getRecommendBookInfo().getBookId(),item.getRecommendBookInfo().getIntelliRecomInfoStr());
                initRecommendBook(helper, item);
                break;
            case RecommendBookItem.TYPE_MSG:
                initRecommendMsg(helper, item);
                break;
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        int pos = holder.getAdapterPosition();
        // A position outside the data list has no item behind it, so there is nothing to report.
        if (pos < 0 || pos >= getData().size()) {
            return;
        }

        RecommendBookItem rbi = getData().get(pos);
        // The flag comes from mOnceChecker for this item and is passed to each exposure call
        // below, which still runs on every attach.
        boolean shouldReport = mOnceChecker.check(rbi.hashCode());
        if (rbi.getItemType() == RecommendBookItem.TYPE_RECOMMEND) {
            TogetherStatistic.statisticRecommendPageBookExposure(shouldReport,rbi.getRecommendBookInfo().getBookId(),1,"adult");
            TogetherStatistic.statisticIntelligenceExposure(shouldReport,
                    IntelligenceProvider.getInstance().get(rbi.getRecommendBookInfo().getBookId(),rbi.getRecommendBookInfo().getIntelliRecomInfoStr()));
        }else if (rbi.getItemType() ==  RecommendBookItem.TYPE_MSG){
            // Only the two known message kinds have an exposure statistic; other msgType values
            // send nothing.
            if (rbi.getMsgType() == RecommendBookItem.MSG_SHOW_ALL){
                TogetherStatistic.statisticRecommendPageFinishRefreshExposure(shouldReport);
            }else if (rbi.getMsgType() == RecommendBookItem.MSG_VIEWED){
                TogetherStatistic.statisticRecommendPageBrowseRefreshExposure(shouldReport);
            }
        }
    }

    private void initRecommendTop(BaseViewHolder helper, RecommendBookItem item) {
        helper.setOnClickListener(R.id.iv_recommend_top_close, v -> {
            // This relies on the header item being at index 0; whatever row sits first is the one
            // removed.
            remove(0);
            if (iRecommend != null)
                iRecommend.onRemoveHeader();
        });
    }

    private void initRecommendBook(BaseViewHolder helper, RecommendBookItem item) {
        RecommendBookInfo book = item.getRecommendBookInfo();
        // With no book info, the row stays unfilled and keeps whatever a recycled holder last
        // showed.
        if (book == null) return;
        helper.setText(R.id.tv_recommend_reason, book.getReason());
        helper.setText(R.id.tv_recommend_title, book.getBookName());
        helper.setText(R.id.tv_recommend_content, StringUtil.replaceAllBlankAndLine(book.getDescription()));
        FlexboxLayout flTags = helper.getView(R.id.fl_recommend_tag);
        // A recycled holder still carries the previous book's tag views, so they are cleared
        // before the new tags are added.
        flTags.removeAllViews();
        List<RecommendTagInfo> tags = book.getTag();
        if (tags != null) {
            for (RecommendTagInfo tagInfo : tags) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_tag, flTags, false);
                TextView tvTag = view.findViewById(R.id.tv_recommend_tag);
                tvTag.setText(tagInfo.getTagName());
                flTags.addView(view);
            }
        }

        clickPosition = helper.getAdapterPosition();
        helper.setOnClickListener(R.id.fl_recommend_close, (v -> {
            showNegPopWindow(helper, book);
            TogetherStatistic.statisticRecommendPageDislikeClick(book.getBookId());
        }));
        // Members of the offline group never see the free badge, whatever the book's form or
        // status.
        if(CommonConfigManager.getInstance().isMemberOfflineGroup()){
            helper.setVisible(R.id.tv_recommend_free,false);
        }else{
            // A book counts as free when it is published or its status text contains 完结, and the
            // badge is then hidden again for male-channel books.
            boolean isFree = book.getForm() == RecommendBookItem.FORM_PUBLISHED || book.getBookStatus().contains("完结");
            helper.getView(R.id.tv_recommend_free).setVisibility(isFree && !book.isMaleChannelTypeBook() ? View.VISIBLE : View.GONE);
        }
        // The cover URL is derived from the book id, and the default cover serves as both
        // placeholder and error image.
        GlideLoaderUtil.load((ImageView) helper.getView(R.id.iv_recommend_cover), BookApi.getCoverImageUrl(book.getBookId()), R.drawable.defaultcover, R.drawable.defaultcover);

        // A tap anywhere on the row opens the book detail page and reports both the page click and
        // the intelligence click for the same book.
        helper.getConvertView().setOnClickListener(v -> {
            Navigator.openBookDetail(mContext, book.getBookId());
            TogetherStatistic.statisticRecommendPageBookClick(book.getBookId(),"adult",1);
            TogetherStatistic.statisticIntelligenceClick(IntelligenceProvider.getInstance().get(book.getBookId(),book.getIntelliRecomInfoStr()));
        });
    }

    private void initRecommendMsg(BaseViewHolder helper, RecommendBookItem item) {
        // Any other msgType leaves the text as the layout or a recycled holder last set it.
        switch (item.getMsgType()) {
            case RecommendBookItem.MSG_SHOW_ALL:
                helper.setText(R.id.tv_recommend_msg, "没有更多内容啦，点击刷新");
                break;
            case RecommendBookItem.MSG_VIEWED:
                helper.setText(R.id.tv_recommend_msg, "上次浏览到这里，点击刷新");
                break;
        }

        helper.setOnClickListener(R.id.rl_recommend_msg_parent, (v -> {
            //设置埋点
            switch (item.getMsgType()){
                case RecommendBookItem.MSG_SHOW_ALL:
                    //返回到底刷新
                    TogetherStatistic.statisticRecommendPageRefreshClick("bottom","adult");
                    break;
                case RecommendBookItem.MSG_VIEWED:
                    //返回到中部刷新
                    TogetherStatistic.statisticRecommendPageRefreshClick("middle","adult");
                    break;
            }
            if (iRecommend != null)
                iRecommend.onRefresh();
        }));
    }

    private void showNegPopWindow(BaseViewHolder helper, RecommendBookInfo book) {
        clickPosition = helper.getAdapterPosition();
        // The row's top edge, relative to the list, decides whether there is room to show the
        // popup below it.
        int top = helper.getConvertView().getTop();
        // 1: popup above the anchor, 2: popup below the anchor
        int position;
        // Rows in the upper two fifths of the screen get the popup below. With a screen height of
        // 2000 the threshold is 800, so a row top of 500 gives 2 and a row top of 1200 gives 1.
        // Integer division rounds the fifth down first, so a height of 1999 gives a threshold of
        // 798.
        if (top < (DeviceUtil.getScreenHeight() / 5) * 2) {
            position = 2;
        } else {
            position = 1;
        }
        View view = initPopWindowView(book, position);
        // The popup is shown from the Activity behind the context when one is found, and falls
        // back to the adapter's own context otherwise.
        Context host = ReactUtils.getActivity(mContext);
        if (host == null) host = mContext;
        // The popup is created with negPop on the first show, so later shows display the same view
        // after it has been refilled.
        if (popupWindow == null) {
            popupWindow = SmartPopwindow.Builder.build(host, view).setAlpha(0.8f).setOutsideTouchDismiss(true).createPopupWindow();
        }
        // The popup is anchored to the row's close button, with the direction value chosen above
        // and no offset.
        popupWindow.showAtAnchorView(helper.getView(R.id.fl_recommend_close), position, 0);
    }

    private View initPopWindowView(RecommendBookInfo book, int position) {
        if (negPop == null) {
            // The RecyclerView is passed as the parent only so the inflated root gets matching
            // layout params; it is not attached to the list.
            negPop = LayoutInflater.from(mContext).inflate(R.layout.pop_recommend_neg, getRecyclerView(), false);
        }
        TextView tvNeg = negPop.findViewById(R.id.tv_pop_neg);
        TextView tvNegViewed = negPop.findViewById(R.id.tv_pop_neg_viewed);
        // Both listeners are replaced on every show so that they act on the book whose close
        // button was tapped. Reason 2 is not interested and reason 1 is already viewed.
        tvNeg.setOnClickListener((v) -> {
            postNegByNet(book, 2);
            TogetherStatistic.statisticRecommendPageopdDislikeUninterestedClick(book.getBookId());
        });
        tvNegViewed.setOnClickListener((v) -> {
            postNegByNet(book, 1);
            TogetherStatistic.statisticRecommendPageopdDislikeReadedClick(book.getBookId());
        });

        TextView tvTitle = negPop.findViewById(R.id.tv_title);
        ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) tvTitle.getLayoutParams();
        FlexboxLayout fblBt = negPop.findViewById(R.id.bt_container);
        ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) fblBt.getLayoutParams();
        FlexboxLayout rootView = negPop.findViewById(R.id.fl_pop_recommend_neg_parent);

        // A setting value of 1 selects the night backgrounds, and any other value selects the day
        // ones.
        int mode = QDReaderUserSetting.getInstance().getSettingIsNight();
        // The 22dp margin goes on the side facing the anchor (the title's top when the popup is
        // below, the buttons' bottom when it is above), and the background is picked to match.
        if (position != 1) {
            lp1.topMargin = DPUtil.dip2px(22);
            lp2.bottomMargin = DPUtil.dip2px(16);
            rootView.setBackgroundResource(mode == 1 ? R.drawable.bg_dialog_recommend_below_night : R.drawable.bg_dialog_recommend_below);
        } else {
            lp1.topMargin = DPUtil.dip2px(16);
            lp2.bottomMargin = DPUtil.dip2px(22);
            rootView.setBackgroundResource(mode == 1 ? R.drawable.bg_dialog_recommend_above_night : R.drawable.bg_dialog_recommend_above);
        }
        // The margin objects were edited in place, and setting them back makes the views lay out
        // again with the new values.
        tvTitle.setLayoutParams(lp1);
        fblBt.setLayoutParams(lp2);
        return negPop;
    }

    private void postNegByNet(RecommendBookInfo book, int negType) {
        // Success and error are handled the same way, so the row disappears locally even when the
        // post fails.
        RecommendApi.postRecommendNeg(book.getBookId(), negType, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                remove(book, negType);
            }

            @Override
            public void onError(QDHttpResp qdHttpResp) {
                remove(book, negType);
            }
        });

    }

    private void remove(RecommendBookInfo book, int negType) {
        // The popup always exists by this point, because a reason can only be picked from a popup
        // that was already shown.
        popupWindow.dismiss();
        // The row is found again by book rather than by a saved position, because rows may have
        // moved or been removed while the request was pending.
        int position = indexOfBook(book);
        if (position >= 0) {
            // If the book's row is already gone, nothing is removed here, but the listener is
            // still notified and the toast still shows.
            remove(position);
        }
        if(iRecommend != null && book != null)
        iRecommend.onRemove(book);
        // Only the not-interested reason shows the deletion toast; already-viewed removes the row
        // silently.
        if (negType == 2)
            QDToast.showAtCenter(mContext, mContext.getString(R.string.recommend_delete_toast), Toast.LENGTH_LONG);
    }

    /**
     * Matches on the identity of the RecommendBookInfo instance, not on equality or book id, and
     * returns -1 when no row holds that instance.
     */
    private int indexOfBook(RecommendBookInfo book) {
        List<RecommendBookItem> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getRecommendBookInfo() == book) {
                return i;
            }
        }
        return -1;
    }
}
