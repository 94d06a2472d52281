/*
 * Binds a recommendation feed of three row kinds (a dismissible header, book cards and
 * refresh-message rows) into a RecyclerView, reporting exposures and clicks to the statistics
 * helpers as it goes. Tapping a card's close area opens one shared popup offering two dislike
 * reasons. Either choice posts the reason through RecommendApi, and on success or error the card
 * is found by book identity, removed, and reported to the IRecommend listener. The same listener
 * receives header removal and refresh taps; while it is null those callbacks are skipped. The
 * popup window and its content view are created once and reused for every card.
 */
package com.belveren.recommend.adapter;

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
import com.daltetix.util.Navigator;
import com.belveren.recommend.IRecommend;
import com.belveren.recommend.bean.RecommendBookInfo;
import com.belveren.recommend.bean.RecommendTagInfo;
import com.belveren.view.smartpopwindow.SmartPopwindow;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.util.List;

public class RecommendBookAdapter extends BaseMultiItemQuickAdapter<RecommendBookItem, BaseViewHolder> {
    /**
     * Built lazily on the first dislike tap and reused afterwards. remove() dismisses it, which
     * works because a request is only posted from buttons inside this popup after it has been
     * built.
     */
    private SmartPopwindow popupWindow;
    /**
     * Inflated once. Each showing rebinds its click listeners to the current book, replacing the
     * previous card's listeners.
     */
    private View negPop;
    private IRecommend iRecommend;
    /**
     * Index of the last bound or tapped card. Every card bind and every dislike tap overwrites it,
     * so a network response looks up the disliked card by its book instead.
     */
    private int clickPosition = 0;

    /**
     * Fed each attached item's hashCode. Its check result is passed as the first argument of every
     * exposure statistic.
     */
    private OnceChecker mOnceChecker = new OnceChecker();

    /**
     * Registers one row layout per item type. getItemType on each RecommendBookItem then picks
     * both the layout and the init method used in convert.
     */
    public RecommendBookAdapter(List<RecommendBookItem> list){
        super(list);
        addItemType(RecommendBookItem.TYPE_TOP, R.layout.item_recommend_top);
        addItemType(RecommendBookItem.TYPE_RECOMMEND, R.layout.item_recommend_book);
        addItemType(RecommendBookItem.TYPE_MSG, R.layout.item_recommend_msg);
    }

    public void setiRecommend(IRecommend iRecommend) {
        this.iRecommend = iRecommend;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendBookItem item) {
        switch (item.getItemType()) {
            case RecommendBookItem.TYPE_TOP:
                initRecommendTop(helper, item);
                break;
            case RecommendBookItem.TYPE_RECOMMEND:
                // Stores the book's intelligence string under its id on every bind. Exposure and
                // click statistics later call get with the same id and string.
                IntelligenceProvider.getInstance().putCache(item.getRecommendBookInfo().getBookId(), item.getRecommendBookInfo().getIntelliRecomInfoStr());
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
        int position = holder.getAdapterPosition();
        // Adapter position is negative when the holder no longer maps to data, and it can lag
        // behind after removals, so out-of-range positions are skipped rather than indexing
        // getData.
        if (position < 0 || position >= getData().size()) {
            return;
        }
        RecommendBookItem recommendBookItem = getData().get(position);
        // RecommendBookItem does not override hashCode, so the key is per instance: a refreshed
        // list holding new objects for the same book is checked as new items.
        boolean onceExposure = mOnceChecker.check(recommendBookItem.hashCode());
        // Header rows, and message rows of any other message type, report nothing.
        if (recommendBookItem.getItemType() == RecommendBookItem.TYPE_RECOMMEND) {
            TogetherStatistic.statisticRecommendPageBookExposure(onceExposure, recommendBookItem.getRecommendBookInfo().getBookId());
            TogetherStatistic.statisticIntelligenceExposure(onceExposure, IntelligenceProvider.getInstance().get(recommendBookItem.getRecommendBookInfo().getBookId(), recommendBookItem.getRecommendBookInfo().getIntelliRecomInfoStr()));
        } else if (recommendBookItem.getItemType() == RecommendBookItem.TYPE_MSG) {
            if (recommendBookItem.getMsgType() == RecommendBookItem.MSG_SHOW_ALL) {
                TogetherStatistic.statisticRecommendPageFinishRefreshExposure(onceExposure);
            }else if (recommendBookItem.getMsgType() == RecommendBookItem.MSG_VIEWED) {
                TogetherStatistic.statisticRecommendPageBrowseRefreshExposure(onceExposure);
            }
        }

    }
    private void initRecommendTop(BaseViewHolder helper, RecommendBookItem item) {
        helper.setOnClickListener(R.id.iv_recommend_top_close, v -> {
            // Removes index 0 rather than this holder's position, which relies on the header
            // staying first in the list.
            remove(0);
            if (iRecommend != null) {
                iRecommend.onRemoveHeader();
            }
        });
    }

    private void initRecommendBook(BaseViewHolder helper, RecommendBookItem item) {
        final RecommendBookInfo recommendBookInfo = item.getRecommendBookInfo();
        if (recommendBookInfo == null) {
            return;
        }
        helper.setText(R.id.tv_recommend_reason, recommendBookInfo.getReason());
        helper.setText(R.id.tv_recommend_title, recommendBookInfo.getBookName());
        helper.setText(R.id.tv_recommend_content, StringUtil.replaceAllBlankAndLine(recommendBookInfo.getDescription()));
        FlexboxLayout flexboxLayout = helper.getView(R.id.fl_recommend_tag);
        // Recycled rows still hold the previous book's tags, so they are cleared before one tag
        // view is inflated per entry. A null tag list leaves the container empty.
        flexboxLayout.removeAllViews();
        List<RecommendTagInfo> tagList = recommendBookInfo.getTag();
        if (tagList != null) {
            for (RecommendTagInfo tagInfo : tagList) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_tag, flexboxLayout, false);
                TextView tvTag = view.findViewById(R.id.tv_recommend_tag);
                tvTag.setText(tagInfo.getTagName());
                flexboxLayout.addView(view);
            }
        }
        clickPosition = helper.getAdapterPosition();
        helper.setOnClickListener(R.id.fl_recommend_close, v -> {
            showNegPopWindow(helper, recommendBookInfo);
            TogetherStatistic.statisticRecommendPageDislikeClick(recommendBookInfo.getBookId());
        });
        // The badge shows when the form is FORM_PUBLISHED (1) or the status text contains "完结",
        // and never for male-channel books. For example, form -1 with a status containing that
        // text on a non-male book shows it; the same book on the male channel hides it.
        boolean f = (recommendBookInfo.getForm() == RecommendBookItem.FORM_PUBLISHED || recommendBookInfo.getBookStatus().contains("完结"));
        helper.getView(R.id.tv_recommend_free).setVisibility((f && !recommendBookInfo.isMaleChannelTypeBook()) ? View.VISIBLE : View.GONE);

        GlideLoaderUtil.load((ImageView) helper.getView(R.id.iv_recommend_cover), BookApi.getCoverImageUrl(recommendBookInfo.getBookId()), R.drawable.defaultcover, R.drawable.defaultcover);
        // Tapping anywhere on the card opens book detail and reports the click plus the cached
        // intelligence info.
        helper.getConvertView().setOnClickListener(v -> {
            Navigator.openBookDetail(mContext, recommendBookInfo.getBookId());
            TogetherStatistic.statisticRecommendPageBookClick(recommendBookInfo.getBookId());
            TogetherStatistic.statisticIntelligenceClick(IntelligenceProvider.getInstance().get(recommendBookInfo.getBookId(), recommendBookInfo.getIntelliRecomInfoStr()));
        });

    }

    private void initRecommendMsg(BaseViewHolder helper, RecommendBookItem item) {
        switch (item.getMsgType()) {
            case RecommendBookItem.MSG_VIEWED:
                helper.setText(R.id.tv_recommend_msg, "上次浏览到这里，点击刷新");
                break;
            case RecommendBookItem.MSG_SHOW_ALL:
                helper.setText(R.id.tv_recommend_msg, "没有更多内容啦，点击刷新");
                break;
        }
        // The message type is read at click time. Both types end in the same onRefresh call, and
        // only the statistic differs.
        helper.setOnClickListener(R.id.rl_recommend_msg_parent, v -> {
            switch (item.getMsgType()) {
                case RecommendBookItem.MSG_VIEWED:
                    TogetherStatistic.statisticRecommendPageBrowseRefreshClick();
                    break;
                case RecommendBookItem.MSG_SHOW_ALL:
                    TogetherStatistic.statisticRecommendPageFinishRefreshClick();
                    break;
            }
            if (iRecommend != null) {
                iRecommend.onRefresh();
            }
        });
    }

    private void showNegPopWindow(BaseViewHolder helper, final RecommendBookInfo info) {
        clickPosition = helper.getAdapterPosition();
        int top = helper.getConvertView().getTop();
        int loc = 2;
        // Integer math: on a 2400-px screen, 2400/5*2 = 960, so a card whose top within its parent
        // is 1000 gets loc 1, which initPopWindowView pairs with the "above" background. A card at
        // 500 keeps loc 2 and the "below" background.
        if (top >= (DeviceUtil.getScreenHeight()/5*2)) {
            loc = 1;
        }
        View view = initPopWindowView(info, loc);
        // Prefers the Activity found by ReactUtils and falls back to mContext. The context only
        // matters on the first call, since the window is built once.
        Context context = ReactUtils.getActivity(mContext);
        if (context == null) {
            context = mContext;
        }
        // Built around negPop. Because initPopWindowView always returns that same view, later
        // calls only rebind and restyle it before showing.
        if (popupWindow == null) {
            popupWindow = SmartPopwindow.Builder.build(context, view)
                    .setAlpha(0.8f)
                    .setOutsideTouchDismiss(true)
                    .createPopupWindow();
        }
        popupWindow.showAtAnchorView(helper.getView(R.id.fl_recommend_close), loc, 0);
    }

    private View initPopWindowView(final RecommendBookInfo info, int loc) {
        if (negPop == null) {
            // Inflated against the RecyclerView so its layout params resolve, but not attached to
            // it.
            negPop = LayoutInflater.from(mContext).inflate(R.layout.pop_recommend_neg, getRecyclerView(), false);
        }
        TextView tvNegUninterested = negPop.findViewById(R.id.tv_pop_neg);
        TextView tvNegReviewed = negPop.findViewById(R.id.tv_pop_neg_viewed);
        // Type 2 is sent from tv_pop_neg and type 1 from tv_pop_neg_viewed. Only type 2 triggers
        // the toast in remove.
        tvNegUninterested.setOnClickListener(v -> {
            postNegByNet(info, 2);
            TogetherStatistic.statisticRecommendPageopdDislikeUninterestedClick(info.getBookId());
        });
        tvNegReviewed.setOnClickListener(v -> {
            postNegByNet(info, 1);
            TogetherStatistic.statisticRecommendPageopdDislikeReadedClick(info.getBookId());
        });
        TextView textView = negPop.findViewById(R.id.tv_title);
        // These casts require the layout to give both views margin-capable params.
        ViewGroup.MarginLayoutParams textParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        FlexboxLayout flexboxLayout = negPop.findViewById(R.id.bt_container);
        ViewGroup.MarginLayoutParams btParams = (ViewGroup.MarginLayoutParams) flexboxLayout.getLayoutParams();
        FlexboxLayout parentLayout = negPop.findViewById(R.id.fl_pop_recommend_neg_parent);
        // A value of 1 selects the night drawables; any other value uses the day ones.
        int mode = QDReaderUserSetting.getInstance().getSettingIsNight();
        // Margins mirror each other: loc 1 uses 16 dp top and 22 dp bottom, and loc 2 uses 22 dp
        // and 16 dp.
        if  (loc == 1) {
            textParams.topMargin = DPUtil.dip2px(16);
            btParams.bottomMargin = DPUtil.dip2px(22);
            parentLayout.setBackgroundResource(mode == 1 ? R.drawable.bg_dialog_recommend_above_night : R.drawable.bg_dialog_recommend_above);
        }else  {
            textParams.topMargin = DPUtil.dip2px(22);
            btParams.bottomMargin = DPUtil.dip2px(16);
            parentLayout.setBackgroundResource(mode == 1 ? R.drawable.bg_dialog_recommend_below_night : R.drawable.bg_dialog_recommend_below);
        }
        // Params are set back on the views so the changed margins take effect.
        textView.setLayoutParams(textParams);
        flexboxLayout.setLayoutParams(btParams);
        return negPop;
    }

    private void  postNegByNet(final RecommendBookInfo info, final int negetiveType) {
        // Success and error run the same removal, so the card disappears even when the request
        // fails.
        RecommendApi.postRecommendNeg(info.getBookId(), negetiveType, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                remove(info,  negetiveType);
            }

            @Override
            public void onError(QDHttpResp qdHttpResp) {
                remove(info,  negetiveType);
            }
        });
    }
    /**
     * An overload separate from the library's remove(int), which it calls once the index is known.
     */
    private void remove(RecommendBookInfo info, int negetiveType) {
        popupWindow.dismiss();
        // Looks the card up by reference because clickPosition is overwritten by later binds and
        // positions shift after removals. A result of -1 means the card is already gone, for
        // example when a second response arrives for the same card; the listener and toast still
        // run.
        int position = indexOfBook(info);
        if (position >= 0) {
            remove(position);
        }
        if (iRecommend != null  && info != null) {
            iRecommend.onRemove(info);
        }
        if (negetiveType == 2) {
            QDToast.showAtCenter(mContext, mContext.getString(R.string.recommend_delete_toast), Toast.LENGTH_LONG);
        }
    }

    private int indexOfBook(RecommendBookInfo info) {
        List<RecommendBookItem> data = getData();
        for (int i = 0; i < data.size(); i++) {
            // Reference comparison. Header and message items hold null info, so they never match a
            // non-null book.
            if (data.get(i).getRecommendBookInfo() == info) {
                return i;
            }
        }
        return -1;
    }
}
