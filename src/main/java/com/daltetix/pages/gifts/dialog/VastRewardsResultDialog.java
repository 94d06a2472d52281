/*
 * Shows the result of a large reward claim in a dialog: the claiming user's avatar and name, the
 * book tied to the claim, and up to two reward tiles. The constructor inflates the layout, binds
 * the view fields and click handlers, then fills the views from the received data. For the castle
 * reward type the book is put on the shelf without a tap and the add-to-shelf button stays hidden.
 * For other types that button shows until the book is on the shelf. assembleButtons runs again
 * after each successful add so the read and shelf buttons follow the shelf state, and every click
 * reports a statistics event with the book id.
 */
package com.daltetix.pages.gifts.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.base.SimpleSubscriber;
import com.daltetix.http.model.vastrewards.VastRewardsReceiveBean;
import com.daltetix.pages.gifts.assemble.WorldVastRewardMessageAssemble;
import com.daltetix.util.Navigator;
import com.daltetix.view.support.QDAppCompatImageView;
import com.daltetix.view.support.QDFontTextView;
import com.ixlefen.library.widgets.dialog.YCustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 大额礼包结果展示
 */

public class VastRewardsResultDialog extends YCustomDialog {

    /**
     * Received claim data. Its bookId string is parsed as a long in several places, so a
     * non-numeric id throws NumberFormatException.
     */
    private VastRewardsReceiveBean mData;
    private RelativeLayout mView;
    /**
     * Compared with WorldVastRewardMessageAssemble.VastRewardType.Castle to decide the automatic
     * shelf add and the button visibility. It is also sent as a string with the read-now
     * statistic.
     */
    private int mVastRewardType;

    /**
     * Opened through Navigator when the help container is clicked.
     */
    public static String kHelpUrl = "https://help.vendor.example/mcontent/?siteId=16&catId=11962";

    @BindView(R.id.fl_rewards_container)
    FlexboxLayout mRewardsContainer;
    @BindView(R.id.iv_user_avatar)
    QDAppCompatImageView mIvUserAvatar;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;

    @BindView(R.id.iv_book_cover)
    QDAppCompatImageView mIvBookCover;
    @BindView(R.id.tv_book_name)
    QDFontTextView mTvBookName;

    @BindView(R.id.tv_read_now)
    QDFontTextView mTvReadNow;
    @BindView(R.id.tv_add_to_bookshelf)
    QDFontTextView mTvAddToBookShelf;

    @BindView(R.id.fl_activity_help_container)
    FlexboxLayout mFlActivityHelpContainer;
    @BindView(R.id.ll_close)
    LinearLayout mLlClose;

    /**
     * initView must run first: it binds the view fields that assembleData then writes into.
     */
    public VastRewardsResultDialog(Context context, VastRewardsReceiveBean data, int vastRewardType) {
        super(context, R.style.big_rewards_result_dialog);
        mData = data;
        mVastRewardType = vastRewardType;
        initView();
        assembleData();
    }

    private void initView() {
        mView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_big_rewards_result, null);
        setView(mView);
        mView.setBackgroundResource(R.color.transparent);

        // Fills the annotated fields from the inflated layout. bindActions, called next, and
        // assembleData both depend on these fields being set.
        ButterKnife.bind(this, mView);

        bindActions();
    }


    private void assembleData() {
        // fails early on a malformed book id
        Long.parseLong(mData.bookId);

        GlideLoaderUtil.loadCropCircle(mIvUserAvatar, mData.avatar, R.drawable.default_avatar, R.drawable.default_avatar);
        mTvUserName.setText(mData.nickName);

        String cover = BookApi.getCoverImageUrl(mData.bookId);
        GlideLoaderUtil.load(mIvBookCover, cover);
        mTvBookName.setText(String.format(mContext.getString(R.string.book_name), mData.bookName));

        mRewardsContainer.removeAllViews();

        // Only the first reward of each known type is kept. Later duplicates and rewards of any
        // other type are dropped.
        VastRewardsReceiveBean.RewardListBean welvitecMoney = null;
        VastRewardsReceiveBean.RewardListBean readBean = null;

        for (VastRewardsReceiveBean.RewardListBean reward : mData.rewardList) {
            if (reward.rewardType == RewardType.WelviTecMoney && welvitecMoney == null) {
                welvitecMoney = reward;
                continue;
            }


            if (reward.rewardType == RewardType.RedBean && readBean == null) {
                readBean = reward;
                continue;
            }
        }

        // Tiles follow a fixed order, money first and then red beans, whatever the list order. For
        // example, [RedBean 5, WelviTecMoney 100, WelviTecMoney 50] shows 100 money and then 5 red
        // beans. An empty list leaves the container empty.
        List<VastRewardsReceiveBean.RewardListBean> rewards = new ArrayList<>();
        if (welvitecMoney != null) {
            rewards.add(welvitecMoney);
        }

        if (readBean != null) {
            rewards.add(readBean);
        }

        for (VastRewardsReceiveBean.RewardListBean reward : rewards) {
            if (reward.rewardType != RewardType.WelviTecMoney && reward.rewardType != RewardType.RedBean) {
                continue;
            }

            FlexboxLayout view = (FlexboxLayout) LayoutInflater.from(
                    mContext).inflate(R.layout.item_big_rewards_result_item, null);
            TextView title = view.findViewById(R.id.tv_title);
            ImageView icon = view.findViewById(R.id.iv_icon);

            if (reward.rewardType == RewardType.WelviTecMoney) {
                icon.setImageResource(R.drawable.red_money2);
                // The amount becomes a string by concatenation and is substituted into the
                // localized format.
                title.setText(String.format(mContext.getString(R.string.welvitec_money_x), reward.rewardAmount + ""));
            } else if (reward.rewardType == RewardType.RedBean) {
                icon.setImageResource(R.drawable.red_bean2);
                title.setText(String.format(mContext.getString(R.string.red_bean_x), reward.rewardAmount + ""));
            }

            // The tile was inflated with a null root, so it has no layout params until addView
            // assigns the container's defaults. That is why the width is set only after this call.
            mRewardsContainer.addView(view);

            // Fixes each tile's width at 77 dp, converted to pixels.
            view.getLayoutParams().width = DPUtil.dip2px(77);
        }

        // Castle rewards add the book to the shelf automatically. The result arrives
        // asynchronously and refreshes the buttons.
        if (mVastRewardType == WorldVastRewardMessageAssemble.VastRewardType.Castle) {
            addBookShelf(Long.parseLong(mData.bookId));
        }

        assembleButtons();
    }

    private void addBookShelf(long bookId) {
        // On success it shows a toast and rebuilds the buttons. The Boolean value is not checked.
        // On failure the superclass handles the error first, and then a failure toast appears.
        QDBookManager.getInstance().AddBook(bookId).subscribe(new SimpleSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean b) {
                QDToast.showAtCenter(mContext, mContext.getString(R.string.chenggong_jiaru_shujia), Toast.LENGTH_SHORT);

                assembleButtons();
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);

                QDToast.showAtCenter(mContext, mContext.getString(R.string.add_bookshelf_fail), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Runs at construction and again after a successful add, so the buttons follow the
     * current shelf state.
     */
    final void assembleButtons() {
        // Any nonzero night setting counts as night mode.
        boolean nightMode = QDReaderUserSetting.getInstance().getSettingIsNight() != 0;

        long bookId = Long.parseLong(mData.bookId);
        boolean isInBookShelf = QDBookManager.getInstance().isBookInShelf(bookId);

        // A book already on the shelf gets the filled background with theme-colored text.
        // Otherwise it gets the bordered background with color6 text. Each case has a night and a
        // day variant.
        mTvReadNow.setBackgroundResource(isInBookShelf ?
                (nightMode ? R.drawable.round_bg_fff_night : R.drawable.round_bg_fff) :
                (nightMode ? R.drawable.round_border_fff_night : R.drawable.round_border_fff));

        String primay1 = ThemeManager.getInstance().getCurrentTheme(
                MainApplication.getInstance().getApplicationContext()).primary1;
        mTvReadNow.setTextColor(isInBookShelf ? Color.parseColor(primay1) : mContext.getResources().getColor(R.color.color6));

        // Castle always hides the button because the book was added automatically. Other types
        // hide it only once the book is on the shelf.
        if (mVastRewardType == WorldVastRewardMessageAssemble.VastRewardType.Castle) {
            mTvAddToBookShelf.setVisibility(View.GONE);
        } else {
            mTvAddToBookShelf.setVisibility(isInBookShelf ? View.GONE : View.VISIBLE);
        }
    }

    private void bindActions() {
        // Parsed once here and captured by every click handler below.
        long bookId = Long.parseLong(mData.bookId);

        mFlActivityHelpContainer.setOnClickListener(v -> {
            Navigator.to(mContext, kHelpUrl);

            TogetherStatistic.statisticGrabVastRewardResultPageHelpButtonClick(bookId);
        });

        mTvReadNow.setOnClickListener(v -> {
            // Opens the book route with a trailing 0. For example, bookId 123 gives "/book/123/0".
            Navigator.to(mContext, String.format("/book/%1$d/%2$d", bookId, 0));
            dismiss();

            // The statistic is reported after dismiss, using the fields captured by the lambda.
            TogetherStatistic.statisticRewardgetRead(String.valueOf(mVastRewardType), String.valueOf(bookId));
        });

        mTvAddToBookShelf.setOnClickListener(v -> {
            // Same success and failure handling as addBookShelf. The dialog stays open, so the
            // refreshed buttons are visible. The statistic below is sent at tap time, before the
            // add completes.
            QDBookManager.getInstance().AddBook(bookId).subscribe(new SimpleSubscriber<Boolean>() {
                @Override
                public void onNext(Boolean b) {
                    QDToast.showAtCenter(mContext, mContext.getString(R.string.chenggong_jiaru_shujia), Toast.LENGTH_SHORT);

                    assembleButtons();
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);

                    QDToast.showAtCenter(mContext, mContext.getString(R.string.add_bookshelf_fail), Toast.LENGTH_SHORT);
                }
            });

            TogetherStatistic.statisticGrabVastRewardResultPageAddToBookShelfButtonClick(bookId);
        });

        mIvBookCover.setOnClickListener(v -> {
            // Gives the plain book route, for example "/book/123", without the trailing segment
            // that read-now uses.
            Navigator.to(mContext, String.format("/book/%1$s", bookId + ""));
            dismiss();

            TogetherStatistic.statisticGrabVastRewardResultPageBookCoverClick(bookId);
        });


        mLlClose.setOnClickListener(v -> {
            dismiss();

            TogetherStatistic.statisticGrabVastRewardResultPageCloseButtonClick(bookId);
        });
    }

    /**
     * Reward type codes matched against rewardType with ==. A reward with any other code is not
     * displayed.
     */
    static class RewardType {
        /**
         * welvitec money
         */
        public static int WelviTecMoney = 1;

        /**
         * red bean
         */
        public static int RedBean = 2;
    }
}
