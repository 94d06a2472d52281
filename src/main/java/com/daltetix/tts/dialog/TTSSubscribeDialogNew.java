/*
 * Shows a bottom-sheet purchase panel for one VIP chapter, or for a whole book when the price data
 * marks it as wholesale. The constructor attaches a ReaderBuyPagePresenter, binds the layout, and
 * calls bindData. bindData fetches price and balance JSON on a pool thread and posts the result
 * back to the view. refreshViews turns that JSON into flags, a price item and the action button's
 * tag, and onClick and goOnClick route that tag to login, charge or startBuyChapter. Before
 * leaving for login or charge, the dialog writes the book and chapter into
 * QDVipChapterFlagManager; a later refreshViews that finds matching flags buys at once.
 */
package com.daltetix.tts.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.bll.manager.QDVipChapterFlagManager;
import com.jaltelio.QDReader.component.entity.BookCouponInfo;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.QDVipPriceItem;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.events.QDBaseEvent;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.util.AntiShakeUtils;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.ReaderStatistic;
import com.jaltelio.QDReader.readerengine.callback.IBuyPageViewCallBack;
import com.jaltelio.QDReader.readerengine.event.EventChapterBanlanceEnough;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.utils.FirstStartUtils;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.jaltelio.QDReader.readerengine.utils.ViewUtils;
import com.jaltelio.QDReader.readerengine.view.PriceRemindView;
import com.jaltelio.QDReader.readerengine.view.VoucherAndMemberRemindView;
import com.jaltelio.QDReader.readerengine.view.buy.IReaderBuyPageView;
import com.jaltelio.QDReader.readerengine.view.buy.QuickChargeView;
import com.jaltelio.QDReader.readerengine.view.buy.ReaderBuyPageHelper;
import com.jaltelio.QDReader.readerengine.view.buy.ReaderBuyPagePresenter;
import com.jaltelio.QDReader.readerengine.view.buy.handler.TTSADClickInterceptor;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.jaltelio.QDReader.readerengine.widget.HxCheckBox;
import com.daltetix.R;
import com.daltetix.bizdialog.LoadingDialog;
import com.daltetix.http.model.subscribtion.VipChapter;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.chapterdownload.SubscribeInfoDialog;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.library.widgets.dialog.YBottomSheet;
import com.ixlefen.library.widgets.event.ShowBookEvent;
import com.ixlefen.library.widgets.svgimageview.HxSvgProgressView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TTSSubscribeDialogNew extends YBottomSheet implements Handler.Callback, View.OnClickListener {
    private QDReaderUserSetting mUserSetting = QDReaderUserSetting.getInstance();
    protected ChapterItem mChapterItem;
    private ViewStub mViewStubAd;
    private ViewStub mViewStubFirstCharge;
    private ViewStub mViewStubVoucherMember;
    /**
     * Messages sent here are answered by handleMessage below, where MESSAGE_CLICK_BUY keeps
     * retrying until the buy JSON has arrived.
     */
    private WeakReferenceHandler mHandler;
    private Context mContext;
    private View mView;
    private TextView mTxvChapterName;
    private View mActionButton;
    private TextView mTxvActionCenter;
    private View mLayoutAutoBuy;
    private TextView mTxvAutoBuy;
    private HxCheckBox mAutoBuyCheckBox;
    private QuickChargeView mQuickChargeView;
    private View mTvFirstChargeTag;
    //普通充值代金券或vip
    private VoucherAndMemberRemindView mVoucherMemberLayout;
    //限定充值
    private View mFirstRechargeRoot;
    private View mLayoutAutoAndSubscribe;
    private TextView mSubscribeIntoTv;
    private PriceRemindView mPriceRemindView;

    private View mAdRoot;
    private boolean mIsSeriesBook = false;
    protected long mQDBookId;
    private static final long TIME_SPAN = 400;
    private long sLastClickTime = 0;
    /**
     * Tags stored on the action button and read back by goOnClick. When the user is logged in,
     * CHARGE opens the charge page and any other tag, LOGIN included, starts a purchase. When the
     * user is logged out, every tag leads to login.
     */
    private static final int BUY_BUTTON_TAG_CHARGE = -1;
    private static final int BUY_BUTTON_TAG_LOGIN = 99;
    private static final int BUY_BUTTON_TAG_NORMAL = 0;
    private static final int MESSAGE_CLICK_BUY = 3;
    private int mOpenMemberType = 0;
    /**
     * Which button variant refreshActionButton rendered: 0 is logged out with welfare, 1 is logged
     * out without welfare, 2 is whole book, 3 is single chapter. The charge branch leaves the
     * previous value in place. goOnClick uses it to choose the click statistic and whether login
     * should resume the purchase.
     */
    private int mActionButtonType = 0;
    private BookCouponInfo mBookCoupon;
    /**
     * mEndPrice and mBalance are filled by refreshViews. The balance event and the auto-buy row
     * test balance >= price, but isBalanceEnough tests balance > price, so a price of 100 with a
     * balance of 100 counts as enough for the first two and not for the third.
     */
    private int mEndPrice;
    private int mBalance;
    protected QDDrawStateManager mDrawStateManager = QDDrawStateManager.getInstance();
    private SubscribeInfoDialog subscribeInfoDialog;

    /**
     * Callbacks through which the presenter reaches back into the dialog; the constructor attaches
     * this object to the presenter.
     */
    private IReaderBuyPageView mIReaderBuyPageView = new IReaderBuyPageView() {
        @Override
        public void checkInflateVoucherAndMemberRemind() {
            TTSSubscribeDialogNew.this.checkInflateVoucherAndMemberRemind();
        }

        @Override
        public void exchangeTicketSuccess() {
            // A successful ticket exchange is reported as a purchase of the current chapter, so
            // the caller can unlock it without a buy request.
            if (TTSSubscribeDialogNew.this.mPageViewCallBack != null && TTSSubscribeDialogNew.this.mPageViewCallBack instanceof IBuyPageViewCallBack) {
                if (mChapterItem != null) {
                    TTSSubscribeDialogNew.this.mPageViewCallBack
                            .buySuccess(mChapterItem.ChapterId);
                }
            }
        }

        @Override
        public void set48ChapterTips(String tips) {
            mPriceRemindView.setTips(tips);
        }
    };

    @Override
    public void dismiss() {
        // Only calls the super dismiss when the sheet is showing, but always detaches the
        // presenter. The constructor is the only place that attaches it again.
        if (isShowing()) {
            super.dismiss();
        }
        mReaderBuyPagePresenter.dettachView();
    }

    @Override
    public void show() {
        // The free-ticket load runs again on every show, in addition to the load already done in
        // initView during construction.
        super.show();
        QDDialogUtil.setDimAmount(getWindow());
        loadLimitFreeTicket();
    }

    /**
     * Binds every view field that setListener, bindData and refreshViews later use, so it must run
     * before them. The loading, error and content views are looked up here as well.
     */
    private void initView(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_text_read_buy_new, null);
        mContentView = mView.findViewById(R.id.content);
        mTxvChapterName = mView.findViewById(R.id.text_read_buy_chaptername);
        mActionButton = mView.findViewById(R.id.text_read_action_btn);
        mTxvActionCenter = mView.findViewById(R.id.text_read_action_center_tv);
        mLayoutAutoBuy = mView.findViewById(R.id.text_read_buy_autobuy_layout);
        mTxvAutoBuy = mView.findViewById(R.id.text_read_buy_other_autobuy_text);
        mAutoBuyCheckBox = mView.findViewById(R.id.text_read_buy_other_autobuy_checkbox);
        mQuickChargeView = mView.findViewById(R.id.quick_charge_view);
        mQuickChargeView.setLLBalanceVisible(false);
        mTvFirstChargeTag = mView.findViewById(R.id.tv_first_charge_tag);
        mViewStubAd = mView.findViewById(R.id.view_stub_ad);
        mViewStubFirstCharge = mView.findViewById(R.id.view_stub_first_recharge);
        mViewStubVoucherMember = mView.findViewById(R.id.view_stub_voucher_member);
        mSubscribeIntoTv = mView.findViewById(R.id.subscribe_into_tts_tv);
        mSubscribeIntoTv.setOnClickListener(this);
        mLayoutAutoAndSubscribe = mView.findViewById(R.id.cl_subscibe_tts_dialog);
        mPriceRemindView = mView.findViewById(R.id.price_remind);
        mPriceRemindView.setOnQuestionButtonClickListener(new PriceRemindView.OnQuestionButtonClickListener() {
            @Override
            public void onClickQuestion(View v) {
                postEvent(new QDReaderEvent(181));
            }
        });
        // handleMessage takes no action for message 1.
        mHandler.sendEmptyMessage(1);

        loadLimitFreeTicket();
        //在dialog创建的时候，判断读书页在女频，并且满足自动登录的条件，进行处理
        parseAutoShowLoginUI();

        mEmptyContainer = mView.findViewById(R.id.empty_container);
        mLoadingView = mView.findViewById(R.id.batch_order_loading_layout);
        mLoadingProgressBar = mView.findViewById(R.id.batch_order_loading_progress);
        mLoadingFailTv = mView.findViewById(R.id.batch_order_loading_fail_tv);
        final String primary1 = ThemeManager.getInstance().getCurrentTheme(context).primary1;
        // The theme colour is applied only when the theme defines one; otherwise the progress view
        // keeps its own colour.
        if (!TextUtils.isEmpty(primary1)) {
            mLoadingProgressBar.setSingleColor(primary1);
        }
        mView.findViewById(R.id.empty_retry_btn).setOnClickListener(this);

        // The content view is set only after all lookups and listeners, so the sheet shows the
        // fully prepared layout.
        setContentView(mView);

        BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
        // A missing book counts as not a series. For a series book the auto-buy and subscribe-info
        // row is hidden, and refreshViews later replaces the price with FullBookPrice.
        mIsSeriesBook = bookItem != null ? bookItem.isSeriesBook() : false;
        if (mIsSeriesBook){
            mLayoutAutoAndSubscribe.setVisibility(View.GONE);
        }
        mLoadingDialog = new LoadingDialog(getContext());
    }

    private void setListener() {
        mActionButton.setOnClickListener(this);
        mLayoutAutoBuy.setOnClickListener(this);
        mAutoBuyCheckBox.setOnClickListener(this);
    }

    private View mEmptyContainer;
    private View mLoadingView;
    private View mContentView;
    private HxSvgProgressView mLoadingProgressBar;
    private TextView mLoadingFailTv;

    /**
     * The order matters: the presenter is attached before initView because initView calls
     * presenter methods, and bindData comes last because it uses the views that initView binds.
     */
    public TTSSubscribeDialogNew(Context ctx, long qdBookId, ChapterItem chapterItem) {
        super(ctx);
        mContext = ctx;
        mHandler = new WeakReferenceHandler(null);
        mQDBookId = qdBookId;
        mChapterItem = chapterItem;
        mReaderBuyPagePresenter = new ReaderBuyPagePresenter();
        mReaderBuyPagePresenter.attachView(mIReaderBuyPageView, mQDBookId);
        initView(ctx);
        setCancelable(true);
        setListener();
        bindData();
    }

    private LoadingDialog mLoadingDialog;

    /**
     * With show set to true, the loading layer and spinner are visible and the content is gone;
     * with false, the content returns and the empty container, which holds the retry button,
     * becomes visible.
     */
    private void showLoadingView(boolean show) {
        mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        mContentView.setVisibility(show ? View.GONE : View.VISIBLE);
        mEmptyContainer.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        mLoadingProgressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Leaves the loading layer up but swaps the spinner for the failure text and the retry button,
     * whose click runs bindData again.
     */
    private void showError(String text) {
        mContentView.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingFailTv.setText(text);
        mEmptyContainer.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
    }

    private void loadLimitFreeTicket() {
        mReaderBuyPagePresenter.loadLimitFreeTicket();
    }

    private void exchangeTicket(String voucherType, String voucherId, String remark) {
        mReaderBuyPagePresenter.exchangeTicket(voucherType, voucherId, remark);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The checkbox has already toggled itself by the time this runs, so its state is saved
            // as is. Only this path sends click statistic 17.
            case R.id.text_read_buy_other_autobuy_checkbox:
                QDBookManager.getInstance().updateBookAutoBugNextChapterSet(mQDBookId, mAutoBuyCheckBox.isChecked());
                ReaderStatistic.statisticAutoBuyChange(mQDBookId + "", mChapterItem.ChapterId + "", mAutoBuyCheckBox.isChecked());
                togetherStatisticClick(17, 0);
                break;
            case R.id.text_read_buy_autobuy_layout:
                // A click on the surrounding row does not reach the checkbox, so the state is
                // flipped by hand before it is saved.
                boolean isChecked = mAutoBuyCheckBox.isChecked();
                mAutoBuyCheckBox.setChecked(!isChecked);
                QDBookManager.getInstance().updateBookAutoBugNextChapterSet(mQDBookId, mAutoBuyCheckBox.isChecked());
                ReaderStatistic.statisticAutoBuyChange(mQDBookId + "", mChapterItem.ChapterId + "", mAutoBuyCheckBox.isChecked());
                break;
            case R.id.subscribe_into_tts_tv:
                showSubscribeInfo();
                break;
            case R.id.empty_retry_btn:
                bindData();
                break;
            case R.id.text_read_action_btn:
                // The tag is set only by refreshActionButton, so clicks before the first
                // successful refresh do nothing.
                if (v.getTag() != null) {
                    int tag = (int) v.getTag();
                    goOnClick(tag);
                }
                break;
            default:
                break;
        }
    }

    private void showSubscribeInfo() {
        // Created on first use and reused on later clicks.
        if (subscribeInfoDialog == null){
            subscribeInfoDialog = new SubscribeInfoDialog(mContext);
        }
        subscribeInfoDialog.show();
    }

    private VipChapter mVipChapter;
    private JSONObject mBuyJson;
    /**
     * The request runs on pool 0. Its JSON is stored in mBuyJson from the worker thread, then read
     * on the UI thread through mView.post. Only a non-null response with code 0 is parsed and
     * rendered; a null response or any other code shows the network error text, and retry calls
     * this method again.
     */
    private void bindData() {
        showLoadingView(true);
        QDThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                QDHttpResp resp = BuyApi.getVipChapterInfo(mQDBookId, mChapterItem.ChapterId);
                mBuyJson = resp.getJson();
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingView(false);
                        if (mBuyJson != null && mBuyJson.optInt("code") == 0) {
                            mVipChapter = (VipChapter) VipChapter.convertVipChapter(mBuyJson.toString()).data;
                            refreshViews();
                        } else {
                            showError(getContext().getResources().getString(R.string.text_network_problem));
                        }
                    }
                });
            }
        });
    }

    private boolean mIsMember;
    private boolean mIsHighVip;//是否铂金以上
    private String mRechargeExtShow;//首充信息
    private int mIsFirstRecharge; //是否是首充

    private void refreshViews() {
        // Does nothing until both the chapter and a response exist, and stops early when the
        // response has no data object.
        if (mChapterItem != null && mBuyJson != null) {
            if (mBuyJson.optJSONObject("data") == null) {
                return;
            }
            mIsMember = mBuyJson.optJSONObject("data").optJSONObject("userInfo").optInt("isMember") == 1;
            // A userType of 7 or higher sets the high-VIP flag.
            mIsHighVip = mBuyJson.optJSONObject("data").optJSONObject("userInfo").optInt("userType") >= 7;
            mRechargeExtShow = mBuyJson.optJSONObject("data").optString("rechargeExtShow");
            mIsFirstRecharge = mBuyJson.optJSONObject("data").optInt("isFirstRecharge");
            String chapterName = mChapterItem.ChapterName;
            // The chapter name is converted only when the setting equals "1" and the user setting
            // allows Big5.
            if ("1".equals(mUserSetting.getSettingBig5()) && mUserSetting.canUseBig()) {
                if (mDrawStateManager != null && mDrawStateManager.getBig5Encode() != null) {
                    chapterName = mDrawStateManager.getBig5Encode().convertJ2F(chapterName);
                }
            }
            mTxvChapterName.setText(chapterName);

            int code = mBuyJson.optInt("code");
            JSONObject data = mBuyJson.optJSONObject("data");
            mPriceItem = new QDVipPriceItem(data);
            // For a series book the price item takes FullBookPrice, which becomes 0 when the key
            // is missing.
            if (mIsSeriesBook && data!=null){
                mPriceItem.setPrice(data.optInt("FullBookPrice", 0));
            }
            String summary = mPriceItem.getSummary();
            if ("1".equals(mUserSetting.getSettingBig5()) && mUserSetting.canUseBig()) {
                if (mDrawStateManager.getBig5Encode() != null) {
                    summary = mDrawStateManager.getBig5Encode().convertJ2F(summary);
                }
            }

            int availableBalance = VipChapter.getAvailableBalance(mVipChapter);
            int discount = mPriceItem.getDiscount();
            // A wholesale item takes its discount from the whole-book price info when that info is
            // present, in place of the chapter discount.
            if (isWholeSale() && mPriceItem != null && mPriceItem.getWholeInfo() != null && mPriceItem.getWholeInfo().getPriceInfo() != null) {
                discount = mPriceItem.getWholeInfo().getPriceInfo().getDiscount();
            }
            int actualPrice = VipChapter.getActualPrice(mVipChapter);
            mEndPrice = actualPrice;
            mBalance = availableBalance;
            // Tells subscribers whether balance >= price, for example 120 >= 100 sends true.
            BusProvider.getInstance().post(new EventChapterBanlanceEnough(mBalance>=mEndPrice));
            boolean login = QDUserManager.getInstance().isLogin();



            // On return from the charge page, if the user is logged in, the balance now covers the
            // price, and the charge flags name this same book and chapter, the flags are cleared
            // and the chapter is bought at once. The return skips the rest of the rendering.
            if (login && actualPrice <= availableBalance) {
                if (QDVipChapterFlagManager.isGotoCharge() && mChapterItem != null && QDVipChapterFlagManager.getChargedBookId() == mQDBookId
                        && QDVipChapterFlagManager.getChargedChapterId() == mChapterItem.ChapterId) {
                    QDVipChapterFlagManager.clearFlags();
                    Logger.d("QDBuyPageView", "Directly Download After Charge.");
                    startBuyChapter(false, MESSAGE_CLICK_BUY, true);
                    return;
                }
            }

            // Night mode, setting value 1, picks the night text colour for the auto-buy label.
            int textColorId = ((QDReaderUserSetting.getInstance().getSettingIsNight() == 1) ? true : false)
                    ? R.color.read_menu_text_color_night : R.color.color_1A1B1C;
            mTxvAutoBuy.setTextColor(mView.getResources().getColor(textColorId));
            refreshAutoBuyLayout();
            refreshActionButton(login, actualPrice, availableBalance, discount);
            //拧广告位
            checkInflateAdLayout();
            checkInflateRechargeLayout();
            checkInflateVoucherAndMemberRemind();
            mReaderBuyPagePresenter.setPriceRemindViewData(mPriceRemindView, mVipChapter);
            // Only chapters the presenter treats as 48-hour chapters get the countdown and unlock
            // text.
            if (VipChapter.is48Chapter(mVipChapter)) {
                mReaderBuyPagePresenter.resetPublishCountdown(mVipChapter.getChapterInfo().publishCountdown);
                mReaderBuyPagePresenter.refresh48Chapter(mVipChapter.chapterUnlockStr, VipChapter.getChapterId(mVipChapter));
            }

            // On return from login, the flags for this book and chapter are always cleared. The
            // purchase starts only when goToLogin recorded that one was wanted. Unlike the charge
            // path, no balance check is made here, so the server decides the outcome.
            if (login && QDVipChapterFlagManager.isGotoLogin() && mChapterItem != null && QDVipChapterFlagManager.getChargedBookId() == mQDBookId
                    && QDVipChapterFlagManager.getChargedChapterId() == mChapterItem.ChapterId) {//跳转到登陆页面返回，如果之前选 中了预订，直接预订，否则会挽留

                if (QDVipChapterFlagManager.getNeedSubscribe()) {
                    QDVipChapterFlagManager.clearFlags();
                    Logger.d("QDBuyPageView", "Directly Download After Charge.");
                    startBuyChapter(false, MESSAGE_CLICK_BUY, true);
                } else {
                    QDVipChapterFlagManager.clearFlags();
                }
            }
        }
    }

    private void checkInflateAdLayout() {
        // Nothing is inflated before chapter data exists.
        if (mVipChapter == null) return;
        mReaderBuyPagePresenter.checkInflateAdLayout(mViewStubAd, mVipChapter,new TTSADClickInterceptor());
    }

    //首次充值引导
    private void checkInflateRechargeLayout() {
        if (isFirstRecharge() && isBalanceEnough()) {
            // A ViewStub can be inflated only once, so the inflated root is kept and later
            // refreshes update its text and show it, or hide it. The banner shows only on a first recharge
            // when the balance exceeds the price.
            if (mFirstRechargeRoot == null) {
                mFirstRechargeRoot = mViewStubFirstCharge.inflate();
                mFirstRechargeRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rapid repeat taps are dropped before the charge flags are written.
                        if (!AntiShakeUtils.isInvalidClick(view))
                            goToChargeActivity();
                    }
                });
            }
            ((TextView)mFirstRechargeRoot.findViewById(R.id.tv_first_charge_center)).setText(mRechargeExtShow);
            mFirstRechargeRoot.setVisibility(View.VISIBLE);
        } else {
            if (mFirstRechargeRoot != null) {
                mFirstRechargeRoot.setVisibility(View.GONE);
            }
        }
    }

    //代金券或者会员引导
    private void checkInflateVoucherAndMemberRemind() {
        // The stub is inflated only once. The presenter can call this method before a price item
        // exists, and in that case the view stays hidden.
        if (mVoucherMemberLayout == null) {
            mVoucherMemberLayout = (VoucherAndMemberRemindView) mViewStubVoucherMember.inflate();
        }
        if (mPriceItem != null) {
            mVoucherMemberLayout.setBookCouponInfo(mReaderBuyPagePresenter.getBookCoupon(), mPriceItem.
                            getUserInfoBean(), mQDBookId, mPriceItem.getChapterId(), mVipChapter == null ? null : mVipChapter.creditReadInfo);
            mVoucherMemberLayout.setVisibility(View.VISIBLE);
        } else {
            mVoucherMemberLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the button text, its tag and the purchase widgets. For a logged-in user with price
     * 120 and balance 80 the tag is CHARGE and the text is vip_no_money, or the first-recharge
     * text. Otherwise a wholesale item gets the whole-book text, type 2, and a single chapter gets
     * the chapter text, type 3. A logged-out user always gets the LOGIN tag.
     */
    private void refreshActionButton(boolean isLogin, int price, int balance, int discount) {
        mTxvActionCenter.setVisibility(View.VISIBLE);
        if (isLogin) {
            int msgId;
            int tag;
            if (price > balance) {
                boolean showCommonBuyLayout = ReaderBuyPageHelper.showCommonBuyLayout(mVipChapter);
                mQuickChargeView.setBuyPrice(balance, price);
                mQuickChargeView.setBookIdAndChapterId(mQDBookId, mChapterItem.ChapterId);
                // When short of balance, only one of two widgets is shown: the quick-charge view,
                // or the plain action button when showCommonBuyLayout is true.
                mQuickChargeView.setVisibility(showCommonBuyLayout ? View.GONE : View.VISIBLE);
                if (!showCommonBuyLayout) {
                    togetherStatisticInfo(7, 0);
                    togetherStatisticInfo(8, 0);
                    togetherStatisticInfo(9, 0);
                }
                mActionButton.setVisibility(showCommonBuyLayout ? View.VISIBLE : View.GONE);
                tag = BUY_BUTTON_TAG_CHARGE;
                msgId = R.string.vip_no_money;
            } else if (isWholeSale()) {
                togetherStatisticInfo(3, 0);
                tag = BUY_BUTTON_TAG_NORMAL;
                msgId = R.string.vip_whole_book_sale;
                mActionButtonType = 2;
            } else {
                togetherStatisticInfo(4, VipChapter.is48Chapter(mVipChapter) ? 1 : 0);
                tag = BUY_BUTTON_TAG_NORMAL;
                msgId = R.string.vip_book_chapter;
                mActionButtonType = 3;
            }
            mActionButton.setTag(tag);
            if (mBuyJson != null && msgId == R.string.vip_no_money){
                // The first-recharge text replaces the charge text only for a first recharge with
                // a non-empty text and a balance not above the price; statistic 5 is sent only
                // when that text contains the first-recharge string.
                if (isFirstRecharge() && !isBalanceEnough() && !TextUtils.isEmpty(mRechargeExtShow)){
                    mTvFirstChargeTag.setVisibility(View.VISIBLE);
                    mTxvActionCenter.setText(mRechargeExtShow);
                    if (mRechargeExtShow.contains(mContext.getResources().getString(R.string.first_recharge))){
                        togetherStatisticInfo(5,0);
                    }
                }else{
                    mTvFirstChargeTag.setVisibility(View.GONE);
                    mTxvActionCenter.setText(mContext.getResources().getString(msgId));
                    togetherStatisticInfo(6,0);
                }
            }else{
                mTxvActionCenter.setText(mContext.getResources().getString(msgId));
                mTvFirstChargeTag.setVisibility(View.GONE);
            }
            mActionButton.setBackgroundResource(R.drawable.round_btn_12dp_primary_linear1);
        } else {
            mPriceRemindView.setNoLoginState(isWholeSale());
            int msgId = R.string.vip_chapter_login;
            // Logged-out users get the login-for-free text when the welfare state parses as
            // active.
            if (WelfareState.getInstance().parseWelfareState()) {
                msgId = R.string.vip_chapter_login_for_free;
                togetherStatisticInfo(1, 0);
                mActionButtonType = 0;
            } else {
                togetherStatisticInfo(2, 0);
                mActionButtonType = 1;
            }
            mTxvActionCenter.setText(mContext.getResources().getString(msgId));
            mActionButton.setTag(BUY_BUTTON_TAG_LOGIN);
            mActionButton.setBackgroundResource(R.drawable.round_btn_12dp_primary_linear1);
        }
        // The crown drawable marks members, except when a first recharge is on offer.
        if (mIsMember && !isFirstRecharge()) {
            ViewUtils.setCrownBtnDrawable(mTxvActionCenter);
        }
    }

    private void refreshAutoBuyLayout() {
        // The local named isWholeSale holds true for an item that is not wholesale. The auto-buy
        // row is hidden for wholesale items, and also for a logged-in user short of balance who is
        // shown the quick-charge view.
        boolean isWholeSale = !isWholeSale();
        boolean isCanShow = true;
        if (mBalance < mEndPrice && !ReaderBuyPageHelper.showCommonBuyLayout(mVipChapter) && QDUserManager.getInstance().isLogin()) {
            isCanShow = false;
        }
        mLayoutAutoBuy.setVisibility((isWholeSale && isCanShow) ? View.VISIBLE : View.GONE);
        if (isWholeSale && isCanShow) {
            togetherStatisticInfo(17, 0);
        }
        mTxvAutoBuy.setVisibility(View.VISIBLE);
        mAutoBuyCheckBox.setVisibility(View.VISIBLE);
        // The checkbox reflects the stored book setting on every refresh, so a change made
        // elsewhere shows up here.
        boolean checked = checkBookState();
        mAutoBuyCheckBox.setChecked(checked);
    }

    private boolean checkBookState() {
        // Returns true only for a known, non-wholesale book whose AutoBuyNextChapterSet is exactly
        // 1; a missing book gives false.
        BookItem currentBook = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
        if (currentBook != null) {
            if (currentBook.isWholeSale()) {
                return false;
            } else {
                return currentBook.AutoBuyNextChapterSet == 1 ? true : false;
            }
        }
        return false;
    }

    private boolean checkRealBookState(){
        BookItem currentBook = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
        if (currentBook != null) {
            if (currentBook.isWholeSale()) {
                return false;
            } else {
                return (currentBook.AutoBuyNextChapterSet != 2 && currentBook.AutoBuyNextChapterSet != 0);
            }
        }
        return true;
    }

    private IBuyPageViewCallBack mPageViewCallBack;

    @Subscribe
    public void handleReaderEvent(QDReaderEvent event) {
        long chapterId;
        int tag;
        Object[] args = event.getParams();
        switch (event.getEventId()) {
            case 155:
                tag = (int) args[0];
                boolean hasAuthority = (boolean) args[1];
                chapterId = event.getChapterId();
                if (hasAuthority || !QDUserManager.getInstance().isLogin()) {

                } else {
                    if (mPageViewCallBack != null && mPageViewCallBack instanceof IBuyPageViewCallBack) {
                        if (mChapterItem != null) {
                            mPageViewCallBack.buySuccess(chapterId);
                        }
                    }
                }
                goOnClick(tag);
                break;
            case 156:

                chapterId = event.getChapterId();
                if (mPageViewCallBack != null && mPageViewCallBack instanceof IBuyPageViewCallBack) {
                    if (mChapterItem != null) {
                        mPageViewCallBack.buySuccess(chapterId);
                    }
                }
                break;
            case 157:
                tag = (int) args[0];
                goOnClick(tag);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShowBookEvent(ShowBookEvent event) {
        switch (event.getEventId()) {
            case 3:
                // The coupon id is passed as the voucher type, the detail id as the voucher id and
                // the book id as the remark.
                exchangeTicket(event.getCounponId(), event.getDetailId(), event.getBookId());
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler's own message handling run after this callback.
        switch (msg.what) {
            case 1:
                break;
            case MESSAGE_CLICK_BUY:
                // If the buy JSON has not arrived yet, the buy is retried every 200 ms until it
                // has.
                if (mBuyJson != null && !TextUtils.isEmpty(mBuyJson.toString())) {
                    startBuyChapter(false, MESSAGE_CLICK_BUY, false);
                } else {
                    mHandler.sendEmptyMessageDelayed(MESSAGE_CLICK_BUY, 200L);
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void postEvent(QDBaseEvent event) {
        BusProvider.getInstance().post(event);
    }

    private ReaderBuyPagePresenter mReaderBuyPagePresenter;

    private void goOnClick(int tag) {
        boolean isLogin = QDUserManager.getInstance().isLogin();
        // A logged-out click always goes to login; only type 1 asks for the purchase to resume
        // after login, which refreshViews then performs.
        if(!isLogin) {
            if (mActionButtonType == 0) {
                togetherStatisticClick(1, 0);
            } else if (mActionButtonType == 1) {
                togetherStatisticClick(2, 0);
            }
            goToLogin(true, (mActionButtonType == 1) ? true : false);
        } else {
            // Any tag other than CHARGE buys, so a stale LOGIN tag after an outside login also
            // starts a purchase.
            if (tag != BUY_BUTTON_TAG_CHARGE) {
                startBuyChapter(false, MESSAGE_CLICK_BUY, false);
                if (mActionButtonType == 2) {
                    togetherStatisticClick(3, 0);
                } else if (mActionButtonType == 3) {
                    togetherStatisticClick(4, VipChapter.is48Chapter(mVipChapter) ? 1 : 0);
                }
            } else {
                goToChargeActivity();
                if (!TextUtils.isEmpty(mRechargeExtShow) && mRechargeExtShow.contains(mContext.getResources().getString(R.string.first_recharge))){
                    togetherStatisticClick(5,0);
                } else {
                    togetherStatisticClick(6, 0);
                }
            }
        }
    }

    private void goToLogin(boolean showLogin, boolean isGotoSubscibe) {
        // Writes the flags that refreshViews compares against this book and chapter after login.
        // The page callback is dereferenced without a check, so setBuyPageViewCallBack must be
        // called before this path runs.
        if (mChapterItem != null) {
            QDVipChapterFlagManager.setGotoLogin(true);
            QDVipChapterFlagManager.setChargedBookId(mQDBookId);
            QDVipChapterFlagManager.setChargedChapterId(mChapterItem.ChapterId);
            QDVipChapterFlagManager.setOpenPresent(false);
            QDVipChapterFlagManager.setNeedSubscribe(isGotoSubscibe);
            mPageViewCallBack.goToLogin(showLogin);
        }
    }

    private void goToChargeActivity() {
        // Sets the charge flag that refreshViews uses to buy directly when the dialog is refreshed
        // with enough balance.
        if(mChapterItem!=null) {
            QDVipChapterFlagManager.setGotoCharge(true);
            QDVipChapterFlagManager.setChargedBookId(mQDBookId);
            QDVipChapterFlagManager.setChargedChapterId(mChapterItem.ChapterId);
            QDVipChapterFlagManager.setOpenPresent(false);
            mPageViewCallBack.goToCharge("BuyChapter");
        }
    }



    /**
     * Needs both the chapter and a parsed price item, so nothing happens before bindData succeeds.
     * Event 171 is posted before the request, and event 172 after it ends, except on success for
     * books that isJingPaiBookByQDBookId reports true. The auto-buy choice is saved only for
     * non-wholesale items.
     */
    private void startBuyChapter(boolean isAutoBook, int tag, boolean hasAuthority) {
        if (mChapterItem == null) {
            return;
        }
        if (mPriceItem == null) {
            return;
        }
        postEvent(new QDReaderEvent(171));
        boolean isWholesale = isWholeSale();
        if (!isWholesale) {
            QDBookManager.getInstance().updateBookAutoBugNextChapter(mQDBookId, mAutoBuyCheckBox.isChecked());
        }

        final long chapterId = mChapterItem.ChapterId;
        BuyApi.BuyListener buyListener = new BuyApi.BuyListener() {
            @Override
            public void onSuccess(String text) {
                if (!QDBookManager.getInstance().isJingPaiBookByQDBookId(mQDBookId)) {
                    postEvent(new QDReaderEvent(172));
                }
                if (mPageViewCallBack instanceof IBuyPageViewCallBack) {
                    mPageViewCallBack.buySuccess(chapterId);
                    mPageViewCallBack.showToast(R.string.dingyue_chenggong, true);
                    // A stored value starting with "2" is reset to "1" and the new-user alarm is
                    // cancelled, so this happens only on the first success after that state is
                    // set.
                    if (QDConfig.getInstance().GetSetting("SettingNewuserNoBalanceNotify", "0").startsWith("2")) {
                        QDConfig.getInstance().SetSetting("SettingNewuserNoBalanceNotify", "1");
                        mPageViewCallBack.cancelNewUserNoBalanceAlarmCommon();
                    }
                }
                TogetherStatistic.statisticBuySuccess(mQDBookId + "", chapterId + "");
            }

            @Override
            public void onError(int code, String errorMsg) {
                postEvent(new QDReaderEvent(172));
                // Error code -99819 posts event 306 in place of a toast.
                if (code == -99819) {
                    postEvent(new QDReaderEvent(306));
                } else if (mPageViewCallBack != null) {
                    mPageViewCallBack.showToast(errorMsg, false);
                }
                Log.e("QDBuy", "error code = " + code);
            }
        };

        if (!isWholesale) {
            // A single-chapter purchase sends a one-element id list together with any algorithm
            // info set through setAlgInfo; a wholesale purchase buys the whole book instead.
            ArrayList<String> chapIds = new ArrayList<>();
            chapIds.add(String.valueOf(chapterId));
            BuyApi.buyVipChapter(getContext(), mQDBookId, chapIds, tag, mAlgInfo, buyListener);
            TogetherStatistic.statisticBuyStart(mQDBookId + "", mChapterItem.ChapterId + "");
        } else {
            BuyApi.buyWholeBook(getContext(), mQDBookId, buyListener);
        }
    }

    private boolean isWholeSale() {
        // False until a price item has been parsed.
        return mPriceItem != null && mPriceItem.isWholeSale();
    }


    private QDVipPriceItem mPriceItem;
    private String mAlgInfo;

    public void setAlgInfo(String algInfo) {
        // Must be set before a purchase starts to be sent with it.
        mAlgInfo = algInfo;
    }

    public void setBuyPageViewCallBack(IBuyPageViewCallBack iBuyPageView) {
        this.mPageViewCallBack = iBuyPageView;
    }

    public void refreshDialog() {
        // Re-renders from the cached response without refetching, so it can also trigger the
        // resumed purchase after login or charge.
        refreshViews();
    }

    private boolean isFirstRecharge() {
        // Only the value 1 counts as a first recharge; a missing key parses as 0.
        if (this.mIsFirstRecharge == 1) {
            return true;
        }
        return false;
    }

    private boolean isBalanceEnough() {
        // Uses a strict comparison, so a balance equal to the price is not enough here.
        if (this.mBalance > this.mEndPrice) {
            return true;
        }
        return false;
    }

    private void parseAutoShowLoginUI(){
        // Once the welfare login has been shown, nothing happens. The local named isLogin is true
        // when the user is logged out. Login is prompted only when the welfare is unclaimed, this
        // is the first reading start, the book's channel is the girl channel, and the user is
        // logged out.
        if (WelfareState.getInstance().getWelfareLoginShow()){
            return;
        }
        boolean welfareState = WelfareState.getInstance().getHasReceiveWelfare() == 0;
        boolean isFirstReadingStart = FirstStartUtils.getIsFirstReadingStart();
        boolean channelGirl = QDChapterManager.getInstance(mQDBookId).isChannelGirl();
        boolean isLogin = !QDUserManager.getInstance().isLogin();
        if (welfareState && isFirstReadingStart && channelGirl && isLogin){
            if(mPageViewCallBack != null){
                mPageViewCallBack.goToLogin(true);
            }
        }
    }

    private void togetherStatisticInfo(int id, int type) {
        // Statistics are skipped when no chapter was given.
        if (mChapterItem != null) {
            TogetherStatistic.statisticShowVipChapterInfo(mQDBookId, mChapterItem.ChapterId, id, type);
        }
    }

    private void togetherStatisticClick(int id, int type) {
        if (mChapterItem != null) {
            TogetherStatistic.statisticClickVipChapterInfo(mQDBookId, mChapterItem.ChapterId, id, type);
        }
    }

}
