/*
 * Shows, on a reader page, a voucher reminder, a membership prompt and a pay-later entry, and
 * turns taps on them into reader events on the bus. Callers pass coupon, user and credit data
 * through setBookCouponInfo. It stores that data, looks up the local book and calls refreshView,
 * which sets text, colours and visibility and reports exposure statistics. onClick posts a
 * QDReaderEvent for each button and reports click statistics using the same type rules. After
 * setIsInRealFlip, touches go through a RealFlipTouchDelegate, which is given the three clickable
 * views and this view as its listener.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.utils.TextUtil;
import com.daltetix.http.model.coupon.UserBookCouponInfo;
import com.daltetix.http.model.subscribtion.CreditReadInfoBean;
import com.daltetix.http.model.subscribtion.UserInfoBean;
import com.ixlefen.library.widgets.svgimageview.HxSvgImageView;

import java.util.ArrayList;

public class VoucherAndMemberRemindView extends FrameLayout implements View.OnClickListener {
    /**
     * Created only in setIsInRealFlip; onTouchEvent uses it only when mIsInRealFlip is true, and
     * the same call sets that flag.
     */
    private RealFlipTouchDelegate mRealFlipTouchDelegate;
    private boolean mIsInRealFlip;
    /**
     * Views the touch delegate treats as tap targets; setIsInRealFlip checks before each add, so
     * repeated calls leave one entry per view.
     */
    private ArrayList<View> mClickViews = new ArrayList<>();

    private UserBookCouponInfo mBookCoupon;
    private TextView mTvUseVoucherRemind;
    private TextView mTvMemberRemind;
    private View mLlMemberRemind;
    private HxSvgImageView mIvUseVoucherRemind;

    private int mOpenMemberType = 0;//0:会员免费读 1:会员折扣

    private View mLlenjoyBeforePayView;
    private TextView mTvEnjoyBeforePay;
    private UserInfoBean mUserInfo;
    private CreditReadInfoBean mCreditReadInfoBean;

    private BookItem mBookItem;
    private long mQDBookId;
    private long mChapterId;

    public VoucherAndMemberRemindView(Context context) {
        this(context, null);
    }

    public VoucherAndMemberRemindView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoucherAndMemberRemindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_voucher_member_open, this);
        mTvUseVoucherRemind = view.findViewById(R.id.tv_use_voucher_remind);
        mTvMemberRemind = view.findViewById(R.id.tv_open_member_remind);
        mLlMemberRemind = view.findViewById(R.id.ll_open_member_remind);
        mIvUseVoucherRemind = view.findViewById(R.id.iv_goto_voucher);
        mLlenjoyBeforePayView = view.findViewById(R.id.ll_enjoy_before_pay);
        mTvEnjoyBeforePay = view.findViewById(R.id.tv_enjoy_before_pay);
        mTvUseVoucherRemind.setOnClickListener(this);
        mTvMemberRemind.setOnClickListener(this);
        mLlenjoyBeforePayView.setOnClickListener(this);
        // Color.parseColor throws IllegalArgumentException if the theme string is not a valid
        // colour; refreshView later sets the voucher colours again according to the coupon type.
        String primary1 = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).primary1;
        mTvUseVoucherRemind.setTextColor(Color.parseColor(primary1));
        mTvMemberRemind.setTextColor(Color.parseColor(primary1));

    }

    /**
     * 交由触摸代理分发事件，以便于区分点击和滑动事件
     */
    public void setIsInRealFlip() {
        mIsInRealFlip = true;
        if (!mClickViews.contains(mTvUseVoucherRemind)) {
            mClickViews.add(mTvUseVoucherRemind);
        }
        if (!mClickViews.contains(mTvMemberRemind)) {
            mClickViews.add(mTvMemberRemind);
        }
        if (!mClickViews.contains(mLlenjoyBeforePayView)) {
            mClickViews.add(mLlenjoyBeforePayView);
        }
        mRealFlipTouchDelegate = new RealFlipTouchDelegate();
        mRealFlipTouchDelegate.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsInRealFlip) {
            return super.onTouchEvent(event);
        } else {
            return mRealFlipTouchDelegate.onTouchEvent(event, mClickViews);
        }
    }

    /**
     * 设置抵用券的数据
     */
    public void setBookCouponInfo(UserBookCouponInfo couponInfo, UserInfoBean userInfoBean, long bookId, long chapterId, CreditReadInfoBean creditReadInfoBean) {
        // When both coupon and user data are null, nothing is stored and the views keep what the
        // last call showed. If only the coupon is null, the voucher part is hidden; if only the
        // user is null, the member part is left as it was.
        if (couponInfo == null && userInfoBean == null) {
            return;
        }

        mBookCoupon = couponInfo;
        mUserInfo = userInfoBean;
        mQDBookId = bookId;
        mChapterId = chapterId;
        mCreditReadInfoBean = creditReadInfoBean;
        // This lookup feeds the member-prompt rules and both statistic helpers; the helpers send
        // nothing while mBookItem is null.
        mBookItem = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
        refreshView();
    }

    private void refreshView() {
        if (mBookCoupon != null) {
            QDReaderUserSetting.getInstance().getSettingIsNight();
            mTvUseVoucherRemind.setText(mBookCoupon.couponText);
            // The sign of the parsed value picks the statistic type. A positive value reports type
            // 12 with that value, 0 reports 13, -1 reports 14, and any other negative reports
            // nothing; for example, a parsed 5 sends type 12 with 5.
            int needPrice = TextUtil.parseCoupon(mBookCoupon.couponText);
            String primary1 = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).primary1;
            // Coupon type 1 uses the theme colour for both text and icon; any other type uses the
            // color3 resource for the text and a fixed colour for the icon.
            mTvUseVoucherRemind.setTextColor(mBookCoupon.couponType == 1 ? Color.parseColor(primary1) : getContext().getResources().getColor(R.color.color3));
            mIvUseVoucherRemind.setSingleColor(mBookCoupon.couponType == 1 ? primary1 : "#78757A");

            if (needPrice > 0) {
                togetherStatisticInfo(12, needPrice);
            } else if (needPrice == 0) {
                togetherStatisticInfo(13, 0);
            } else if (needPrice == -1) {
                togetherStatisticInfo(14, 0);
            }

            // Visibility depends only on hasCoupon == 1, so the text is set and the exposure
            // statistic is sent even when the voucher ends up hidden.
            if (mBookCoupon.hasCoupon == 1) {
                mTvUseVoucherRemind.setVisibility(View.VISIBLE);
                mIvUseVoucherRemind.setVisibility(View.VISIBLE);
                TogetherStatistic.statisticReaderFreeticket(mQDBookId + "", mChapterId + "");
            } else {
                mTvUseVoucherRemind.setVisibility(View.GONE);
                mIvUseVoucherRemind.setVisibility(View.GONE);
            }
        } else {
            mTvUseVoucherRemind.setVisibility(View.GONE);
            mIvUseVoucherRemind.setVisibility(View.GONE);
        }

        if (mUserInfo != null) {
            // The prompt is only for non-members outside the member-offline group. A book that is
            // not male-channel and is published or finished gets the free-read text (type 16,
            // mOpenMemberType 0). Otherwise high-VIP users get no prompt, and the rest get the
            // discount text (type 15, mOpenMemberType 1). A null mBookItem makes isPublish and
            // isBookEnd false, so it falls to the high-VIP or discount branch.
            if (!mUserInfo.isMember() && !CommonConfigManager.getInstance().isMemberOfflineGroup()) {// 非会员
                if (!(mBookItem != null && mBookItem.isMaleChannelTypeBook()) && (isPublish() || isBookEnd())) {
                    mTvMemberRemind.setText(R.string.member_read_free_6);
                    togetherStatisticInfo(16, 0);
                    mOpenMemberType = 0;
                } else if (mUserInfo.isHighVIP()) {
                    mLlMemberRemind.setVisibility(View.GONE);
                } else {
                    mTvMemberRemind.setText(R.string.member_read_discount_75);
                    togetherStatisticInfo(15, 0);
                    mOpenMemberType = 1;
                }
            } else {
                mLlMemberRemind.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_use_voucher_remind) { // 抵用展示
            // Posts the coupon URL with event 182 and reports the click with the same
            // price-to-type rule used on display; before coupon data is set, the tap does nothing.
            if (mBookCoupon != null) {
                BusProvider.getInstance().post(new QDReaderEvent(182, mBookCoupon.couponUrl));
                int needPrice = TextUtil.parseCoupon(mBookCoupon.couponText);
                if (needPrice > 0) {
                    togetherStatisticClick(12, needPrice);
                } else if (needPrice == 0) {
                    togetherStatisticClick(13, 0);
                } else if (needPrice == -1) {
                    togetherStatisticClick(14, 0);
                }
                TogetherStatistic.statisticReaderFreeticketA(mQDBookId + "", mChapterId + "");
            }
        } else if (id == R.id.tv_open_member_remind) { // 开通会员
            BusProvider.getInstance().post(new QDReaderEvent(174));
            // mOpenMemberType keeps the value from the last refreshView that reached a prompt
            // branch, and it defaults to 0, which reports type 16.
            if (mOpenMemberType == 0) {
                togetherStatisticClick(16, 0);
            } else if (mOpenMemberType == 1) {
                togetherStatisticClick(15, 0);
            }
        }
        if (id == R.id.ll_enjoy_before_pay) {
            // Exceptions from the statistic report or the bus post are printed and swallowed, so
            // they never leave the click handler.
            try {
                // 上报卡卷按钮
                if (mBookItem != null) {
                    TogetherStatistic.statisticReaderWechatcreditcardClick(String.valueOf(mBookItem.QDBookId));
                }
                BusProvider.getInstance().post(new QDReaderEvent(190));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Both helpers need the book from the local lookup; with mBookItem null they send nothing,
     * even though mQDBookId is set.
     */
    private void togetherStatisticInfo(int type, int useDiscount) {
        if (mBookItem != null) {
            TogetherStatistic.statisticShowVipChapterInfo(mQDBookId, mChapterId, type, useDiscount);
        }
    }

    private void togetherStatisticClick(int type, int useDiscount) {
        if (mBookItem != null) {
            TogetherStatistic.statisticClickVipChapterInfo(mQDBookId, mChapterId, type, useDiscount);
        }
    }

    //是否出版物
    private boolean isPublish() {
        return mBookItem != null && mBookItem.isPublication();
    }

    //是否完本
    private boolean isBookEnd() {
        // Finished means the status text contains the wanben string as loaded from this view's
        // context resources; a null status counts as not finished.
        return mBookItem != null && mBookItem.BookStatus != null && mBookItem.BookStatus.contains(getString(R.string.wanben));
    }

    private String getString(int strId) {
        return getContext().getString(strId);
    }
}
