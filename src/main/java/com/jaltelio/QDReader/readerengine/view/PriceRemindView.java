/*
 * A purchase-notice panel that inflates its layout and shows a chapter's price, an optional
 * original price, the balance, discount labels and an entry for the subscription record. Callers
 * push state in through setters. setBasicUserInfo caches the user and chooses the discount labels
 * from the user, the book looked up by id, and mActualPrice. setActualPrice stores the price and
 * re-runs that choice if a user is already cached, so labels stay in step with whichever of the
 * two is called last. showOriginChapterPrice reads the cached user and the BookInfoBean from
 * setBookInfoBean, so both should be set before it runs. The theme colour is applied in
 * refreshStyle and again in setNoLoginState.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.utils.DiscountUtils;
import com.daltetix.http.model.subscribtion.BookInfoBean;
import com.daltetix.http.model.subscribtion.UserInfoBean;
import com.ixlefen.library.widgets.event.ShowDialogEvent;

public class PriceRemindView extends FrameLayout {
    private ImageView mIvMemberQuestion;
    private ImageView mIvMemberQuestion1;
    private TextView mMTvMemberChapterPrice;
    private TextView mTvActualPay;
    private TextView mTvBalanceMember;
    private TextView mTvDiscountHigh;
    private TextView mTvDiscountLow;
    /**
     * 章节原价
     */
    private TextView mTvOriginChapterPrice;
    private LinearLayout mLLActualPay;
    private TextView mTvTips;
    private View mTipsQuestion;
    private View all;
    private OnQuestionButtonClickListener mOnQuestionButtonClickListener;
    private TextView mSubscribeIntoTv;


    private static final String TAG = "PriceRemindView";
    /**
     * 保存章节实际价格
     */
    private int mActualPrice;
    /**
     * The last non-null user passed to setBasicUserInfo. setActualPrice, show48ChapterBalance and
     * the super-member and high-VIP checks all read it.
     */
    private UserInfoBean mUserInfo;
    /**
     * Read only by isPublish and isMemberSerialBook; while it is null both return false.
     */
    private BookInfoBean mBookInfoBean;


    public interface OnQuestionButtonClickListener {
        void onClickQuestion(View view);
    }

    public TextView getSubscribeIntoTv() {
        return mSubscribeIntoTv;
    }

    public PriceRemindView(Context context) {
        this(context, null);
    }

    public PriceRemindView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceRemindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as the root attaches the layout's views as children, so each
        // findViewById below searches that tree.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_buy_member_notify, this);

        mLLActualPay = view.findViewById(R.id.ll_actual_pay);
        mMTvMemberChapterPrice = view.findViewById(R.id.tv_chapter_price_member);
        mTvOriginChapterPrice = view.findViewById(R.id.tv_origin_chapter_price);
        mTvDiscountHigh = view.findViewById(R.id.tv_discount_high);
        mTvDiscountLow = view.findViewById(R.id.tv_discount_low);
        mTvBalanceMember = view.findViewById(R.id.tv_balance_member);
        /**
         * 购买原因提示
         */
        mTvTips = view.findViewById(R.id.tv_tips);
        mTipsQuestion = view.findViewById(R.id.tips_question);
        // The tips question icon starts hidden until setTipsQuestionListener shows it. The balance
        // starts visible until setNoLoginState hides it.
        mTipsQuestion.setVisibility(GONE);
        mTvBalanceMember.setVisibility(VISIBLE);
        mTvActualPay = view.findViewById(R.id.tv_actual_pay);
        mIvMemberQuestion = view.findViewById(R.id.iv_member_question);
        mIvMemberQuestion1 = view.findViewById(R.id.iv_member_question1);
        // The discount container whose shape fill refreshStyle recolours with the theme colour.
        all = (View) view.findViewById(R.id.dis_all);
        mIvMemberQuestion1.setVisibility(GONE);
        mTvOriginChapterPrice.setVisibility(GONE);

        mSubscribeIntoTv = view.findViewById(R.id.buy_subscribe_into_tv);

        //订阅记录
        mSubscribeIntoTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens nothing here: it posts a ShowDialogEvent carrying 2 to the bus, and
                // whichever subscriber handles that event reacts to it.
                BusProvider.getInstance().post(new ShowDialogEvent(2));
            }
        });
        // Hidden by default in portrait. With any other saved orientation, showSubscribeInto shows
        // it regardless of the argument.
        showSubscribeInto(false);

        refreshStyle();

        mIvMemberQuestion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before a listener is registered are ignored.
                if (mOnQuestionButtonClickListener != null) {
                    mOnQuestionButtonClickListener.onClickQuestion(v);
                }
            }
        });
    }

    public void refreshStyle() {
        //换肤，系列折扣样式
        try{
            // Any exception, such as Color.parseColor rejecting the theme string, is caught and
            // printed, and the earlier colours stay.
            String color = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).primary1;
            HxColorUtlis.updateShapeSolidColor(all, color);

            mMTvMemberChapterPrice.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The icon becomes visible even when the listener is null; in that case any earlier listener
     * is kept.
     */
    public void set48Question(OnClickListener clickListener) {
        if (clickListener != null) {
            mIvMemberQuestion1.setOnClickListener(clickListener);
        }
        mIvMemberQuestion1.setVisibility(VISIBLE);
    }

    /**
     * Same rule as set48Question: the icon is always shown, and a null listener keeps the previous
     * one.
     */
    public void setTipsQuestionListener(OnClickListener listener) {
        if (listener != null) {
            mTipsQuestion.setOnClickListener(listener);
        }
        mTipsQuestion.setVisibility(VISIBLE);
    }

    private String getString(int resId){
        return getContext().getResources().getString(resId);
    }

    /**
     * 原价，价格不大于0时不显示
     */
    public void showOriginChapterPrice(boolean isShowOriginChapterPrice, int originPrice) {
        // Example: originPrice 0 with the flag true forces false, so the view is gone, though its
        // text is still set to the formatted 0.
        isShowOriginChapterPrice = originPrice > 0 ? isShowOriginChapterPrice : false;
        mTvOriginChapterPrice.setVisibility(isShowOriginChapterPrice ? VISIBLE : GONE);
        mTvOriginChapterPrice.setText(String.format(getString(R.string.vip_chapter_money), originPrice));

        //正版书籍
        if (isSuperMember() && !isHighVip() && isPublish()){
            //超级月票 && 非高级vip && 正版 去掉删除线
            mTvOriginChapterPrice.setPaintFlags(mTvOriginChapterPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * 实际支付钱
     * @param price  指章节价格
     */
    public void setActualPrice(int price, long qdBookId) {
        // Stored before the user logic runs, because setBasicUserInfo branches on mActualPrice ==
        // 0.
        mActualPrice = price;
        mMTvMemberChapterPrice.setText(String.format(getString(R.string.vip_chapter_money), price));
        // Re-applies the cached user so the discount labels match the new price. Before any user
        // is set, only the price text changes.
        if (mUserInfo != null) {
            setBasicUserInfo(mUserInfo, qdBookId);
        }
    }

    /**
     * 初始化用户信息
     */
    public void setBasicUserInfo(UserInfoBean userInfo, long qdBookId) {
        // A null user leaves the previous cached user and all labels unchanged.
        if (userInfo == null) {
            return;
        }

        this.mUserInfo = userInfo;
        mTvBalanceMember.setText(String.format(getString(R.string.chapter_balance), userInfo.getBalance()));
        // Only a first guess: later branches may hide this icon again or show it.
        mIvMemberQuestion.setVisibility(userInfo.getIsMember() == 1 ? VISIBLE : GONE);

        BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(qdBookId);
        // True only when the book is found locally and is a publication, is a jing-pai book, or
        // has status text equal to the R.string.wanben resource.
        final boolean isReturnBook = bookItem != null && (bookItem.isPublication() || bookItem.isJingPai() || TextUtils.equals(bookItem.BookStatus, getResources().getString(R.string.wanben)));//断更
        //章节是免费的情况
        if (mActualPrice == 0) {
            mTvDiscountHigh.setVisibility(GONE);
            mTvDiscountLow.setVisibility(GONE);
            mIvMemberQuestion.setVisibility(GONE);
        } else if (isReturnBook && !bookItem.isMaleChannelTypeBook()) { //断更情况处理
            //普通会员
            if ((mUserInfo.isMember == 1 && mUserInfo.isSuperMember != 1) ||
                    (mUserInfo.isSuperMember == 1 && bookItem.getIsPublication() != 1 && bookItem.getBookChannelType() == 2)) {
                mTvDiscountHigh.setText(R.string.member_download_free);
                mTvDiscountHigh.setVisibility(VISIBLE);
                mTvDiscountLow.setVisibility(GONE);
            } else if (mUserInfo.isSuperMember == 1 && bookItem != null && bookItem.isPublication()) {
                mTvDiscountHigh.setText(String.format(getString(R.string.member_discount), DiscountUtils.getDiscountString(mUserInfo.getMemberDiscount())));
                mTvDiscountHigh.setVisibility(VISIBLE);
                mTvDiscountLow.setVisibility(GONE);
            } else {
                mTvDiscountHigh.setVisibility(GONE);
                mTvDiscountLow.setVisibility(GONE);
                mIvMemberQuestion.setVisibility(GONE);
            }
        } else if (mUserInfo.isMember()) {
            // High VIP shows both discount lines and forces the original price visible, even if
            // showOriginChapterPrice had hidden it.
            if ((mUserInfo.isHighVIP())) {
                //高级vip
                mTvDiscountHigh.setText(String.format(getString(R.string.vip_discount), DiscountUtils.getDiscountString(mUserInfo.getVipDiscount())));
                mTvDiscountLow.setText(String.format(getString(R.string.member_discount), DiscountUtils.getDiscountString(mUserInfo.getMemberDiscount())));
                mTvDiscountLow.setVisibility(VISIBLE);
                mTvDiscountHigh.setVisibility(VISIBLE);
                //在vip用户下 显示原价
                mTvOriginChapterPrice.setVisibility(VISIBLE);

            } else {
                if (mUserInfo.isSuperMember == 1 && bookItem != null && bookItem.isPublication()) {
                    //非高级vip 超级月票用户 显示原价
                    mTvOriginChapterPrice.setVisibility(VISIBLE);
                    mIvMemberQuestion.setVisibility(VISIBLE);
                    mTvDiscountHigh.setText(String.format(getString(R.string.member_discount), DiscountUtils.getDiscountString(mUserInfo.getMemberDiscount())));
                } else {
                    // The male-book-end text applies only when the book is male-channel and
                    // returned. The returned-book branch above excludes male-channel books, so
                    // they reach this line.
                    mTvDiscountHigh.setText(String.format(getString((bookItem != null && bookItem.isMaleChannelTypeBook()) && isReturnBook ? R.string.member_discount_male_book_end : R.string.member_discount), DiscountUtils.getDiscountString(mUserInfo.getMemberDiscount())));
                }
                mTvDiscountHigh.setVisibility(VISIBLE);
                mTvDiscountLow.setVisibility(GONE);
            }

        } else if (mUserInfo.userType > 4) {
            mTvDiscountHigh.setText(String.format(getString(R.string.vip_discount), DiscountUtils.getDiscountString(mUserInfo.getVipDiscount())));
            mTvDiscountHigh.setVisibility(VISIBLE);
            mTvDiscountLow.setVisibility(GONE);
        } else {
            //其他用户不显示折扣
            mTvDiscountHigh.setVisibility(GONE);
            mTvDiscountLow.setVisibility(GONE);
        }
    }

    /**
     * mUserInfo is not updated here, so a later setBasicUserInfo or setActualPrice rewrites the
     * text with the cached balance.
     */
    public void updateBalance(int balance) {
        mTvBalanceMember.setText(String.format(getString(R.string.chapter_balance), balance));
    }

    /**
     * The label depends on whether the whole book is subscribed. The balance is hidden, and the
     * pay row's bottom margin becomes 6dp.
     */
    public void setNoLoginState(boolean isWholeSubscribe) {
        if (isWholeSubscribe) {
            mTvActualPay.setText(R.string.whole_subscribe);
        } else {
            mTvActualPay.setText(R.string.chapter_subscribe);
        }
        String priceColor = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).primary1;
        mMTvMemberChapterPrice.setTextColor(Color.parseColor(priceColor));
        mTvBalanceMember.setVisibility(GONE);
        // The cast requires the pay row's parent in the inflated layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLLActualPay.getLayoutParams();
        params.bottomMargin = DpUtil.dp2px(6.0F);
        mLLActualPay.setLayoutParams(params);
    }

    public void setOnQuestionButtonClickListener(OnQuestionButtonClickListener listener) {
        this.mOnQuestionButtonClickListener = listener;
    }

    /**
     * A null or empty string is ignored, leaving the previous text and visibility.
     */
    public void setTips(String tips) {
        if (!TextUtils.isEmpty(tips) && mTvTips != null) {
            mTvTips.setText(tips);
            mTvTips.setVisibility(VISIBLE);
        }
    }

    public void hideTips() {
        if (mTvTips != null) {
            mTvTips.setVisibility(GONE);
        }
    }

    /**
     * Shows only the paid part of the balance. Example: balance 100 and free balance 30 shows 70
     * with chapter_balance1; with free balance 0 the full balance uses chapter_balance. Does
     * nothing before a user is cached.
     */
    public void show48ChapterBalance() {
        if (mUserInfo != null) {
            int paidBalance = mUserInfo.getBalance() - mUserInfo.getFreeBalance();
            if (mUserInfo.getFreeBalance()>0) {
                mTvBalanceMember.setText(String.format(getString(R.string.chapter_balance1), paidBalance));
            } else {
                mTvBalanceMember.setText(String.format(getString(R.string.chapter_balance), paidBalance));
            }
        }
    }

    public void setBookInfoBean(BookInfoBean bookInfoBean) {
        this.mBookInfoBean = bookInfoBean;
    }

    /**
     * 是否超级月票
     */
    private boolean isSuperMember() {
        // False while no user is cached.
        boolean isSuperMember = false;
        if (mUserInfo != null && mUserInfo.isSuperMember == 1) {
            isSuperMember = true;
        }
        return isSuperMember;
    }

    /**
     * 是否高级vip
     */
    private boolean isHighVip() {
        boolean isHighVip = false;
        // User types 7 and above count as high VIP; false while no user is cached.
        if (mUserInfo != null && mUserInfo.getUserType() >= 7) {
            isHighVip = true;
        }
        return isHighVip;
    }

    /**
     * 作品是否正版
     */
    private boolean isPublish() {
        boolean isPublish = false;
        if (mBookInfoBean != null && mBookInfoBean.getIsPublish() == 1) {
            isPublish = true;
        }
        return isPublish;
    }

    private boolean isMemberSerialBook(){
        boolean isMemberSerialBook = false;
        if (mBookInfoBean != null && mBookInfoBean.getIsMemberSerialBook() == 1) {
            isMemberSerialBook = true;
        }
        return isMemberSerialBook;
    }

    /**
     * "订阅记录"入口，非纵向时总是显示，纵向时按 isShow 显示
     * @param isShow 纵向时是否显示
     */
    public void showSubscribeInto(boolean isShow) {
        // Reads the saved reader setting, not the current device configuration.
        int currentOrientation = QDReaderUserSetting.getInstance().getSettingScreenOrientation();
        // Any value other than portrait, such as landscape or sensor, shows the entry and ignores
        // isShow.
        if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            QDLog.d(TAG, "showSubscribeInto is not PORTRAIT");
            mSubscribeIntoTv.setVisibility(VISIBLE);
            return;
        }

        if (mSubscribeIntoTv != null) {
            QDLog.d(TAG, "showSubscribeInto isShow " + isShow);
            mSubscribeIntoTv.setVisibility(isShow? VISIBLE : GONE);
        }
    }
}
