/*
 * Builds and drives the reader page shown in place of a paid chapter's text: it parses the
 * chapter's purchase data, shows price, balance and the matching action, and starts a chapter or
 * whole-book purchase. init attaches the presenter and inflates the layout, setChapterContent
 * parses a VipChapter from the page content, and refreshView calls bindData. bindData derives
 * price and balance, then updates the action button, the auto-buy row and the optional recharge,
 * coupon and member layouts. Clicks and bus events funnel into goOnClick, which sends a logged-out
 * user to login, a short balance to charging, and otherwise calls startBuyChapter through BuyApi.
 * Before leaving for login or charging, QDVipChapterFlagManager records the book and chapter so
 * the next bindData can finish the purchase on return.
 */
package com.jaltelio.QDReader.readerengine.view.buy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.bll.manager.QDVipChapterFlagManager;
import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.util.AntiShakeUtils;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.ReaderStatistic;
import com.jaltelio.QDReader.readerengine.api.ChargeApi;
import com.jaltelio.QDReader.readerengine.callback.IBuyPageViewCallBack;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.event.EventChapterBanlanceEnough;
import com.jaltelio.QDReader.readerengine.utils.FirstStartUtils;
import com.jaltelio.QDReader.readerengine.utils.ViewUtils;
import com.jaltelio.QDReader.readerengine.view.PriceRemindView;
import com.jaltelio.QDReader.readerengine.view.VoucherAndMemberRemindView;
import com.jaltelio.QDReader.readerengine.view.content.QDFooterView;
import com.jaltelio.QDReader.readerengine.view.content.QDHeaderView;
import com.jaltelio.QDReader.readerengine.view.pager.QDBasePageView;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.jaltelio.QDReader.readerengine.widget.HxCheckBox;
import com.daltetix.common.TimeFormatUtils;
import com.daltetix.http.model.subscribtion.VipChapter;
import com.daltetix.login.user.QDUserManager;
import com.rentevia.HibridgeManager;
import com.rentevia.Plugin;
import com.rentevia.PluginType;
import com.rentevia.plugin.AbstractMemberShipPlugin;
import com.ixlefen.library.widgets.event.ShowBookEvent;
import com.ixlefen.library.widgets.event.ShowDialogEvent;
import com.ixlefen.library.widgets.svgimageview.HxSvgImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements Handler.Callback so the WeakReferenceHandler built in the constructor delivers its
 * messages to handleMessage. Implements View.OnClickListener so one onClick serves the buy button,
 * the auto-buy row, the checkbox and the subscribe entry wired up in setListener.
 */
public class QDBuyPageViewPublish extends QDBasePageView implements Handler.Callback, View.OnClickListener {
    /**
     * Tags stored on mActionButton by refreshActionButton and read back in onClick. For a
     * logged-in user, goOnClick only tests for BUY_BUTTON_TAG_CHARGE, so both NORMAL and LOGIN
     * tags lead to startBuyChapter.
     */
    private static final int BUY_BUTTON_TAG_CHARGE = -1;
    private static final int BUY_BUTTON_TAG_NORMAL = 0;
    private static final int BUY_BUTTON_TAG_LOGIN = 99;
    /**
     * Besides being the handler's retry message, this value is passed as messageType to
     * BuyApi.buyVipChapter by every startBuyChapter call in this class.
     */
    private static final int MESSAGE_CLICK_BUY = 3;

    private QDReaderUserSetting mUserSetting;
    private QDFooterView mFooterView;
    private QDHeaderView mHeaderView;
    private View mRootView;
    /**
     * Null until the first disabled page; getDisableView inflates it from mDisableViewStub once
     * and reuses it after that.
     */
    private View mDisableRootView;
    private View mEnableRootView;
    private ViewStub mDisableViewStub;

    private LinearLayout mLLExplain;
    /**
     * 订阅说明入口
     */
    private TextView mSubscribeIntoTv;

    private TextView mTvExplain;
    private TextView mTvExplainPublish;

    /**
     * Second line under the button text; refreshActionButton fills it with mRechargeExtShow, or
     * hides it when that string is empty.
     */
    private TextView mTxvActionBelow;
    /**
     * 按钮中的文本
     */
    private TextView mTxvActionCenter;
    /**
     * 章节名字
     */
    private TextView mTxvChapterName;
    /**
     * 章节内容（简介）
     */
    private TextView mTxvChapterContent;
    /**
     * 自动购买文本
     */
    private TextView mTxvAutoBuy;
    /**
     * 自动购买复选框
     */
    private HxCheckBox mAutoBuyCheckBox;
    private View mTvFirstChargeTag;
    private View mAdRoot;
    /**
     * Inflated lazily by checkInflateRechargeLayout on the first call where a first recharge is
     * possible and the balance covers the price.
     */
    private View mFirstRechargeRoot;
    /**
     * Holds whichever member layout was inflated first, from either the deprecated stub or
     * mViewStubNewMember; once it is non-null, neither stub is inflated again.
     */
    private View mBuyMemberRoot;

    // 订阅信息
    private LinearLayout mLLSubscribe;

    /**
     * Callback is this view; onDestroy removes all pending messages, including the buy retry that
     * handleMessage keeps reposting.
     */
    private WeakReferenceHandler mHandler;

    /**
     * 章节购买按钮
     */
    private View mActionButton;
    /**
     * 自动购买Layout
     */
    private View mLayoutAutoBuy;
    private View mLayoutAutoAndSubscribe;
    private View mTipsQuestion;

    /**
     * 购买书章节按钮类型
     * 注： 0表示 未登录状态的免费领取、1表示 未登录状态、2表示 全本立即购买、3表示 章节立即购买
     */
    private int mActionButtonType = 0;

    /**
     * Parsed from the page text in setChapterContent; it stays null until then or if parsing
     * fails. bindData stops after setting the chapter name while it is null, and handleMessage
     * waits for it before buying.
     */
    private VipChapter mVipChapter;

    /**
     * Set by bindData from VipChapter.getActualPrice. Both this and mBalance start at 0, so
     * isBalanceEnough reports true (0 >= 0) before the first bind.
     */
    private int mEndPrice;

    /**
     * Set by bindData from VipChapter.getAvailableBalance and compared with mEndPrice throughout;
     * for example, balance 30 and price 50 count as not enough.
     */
    private int mBalance;

    /**
     * PriceRemindView
     */
    private PriceRemindView mPriceRemindView;

    /**
     * 1 means a first recharge is available, per isFirstRecharge; setChapterContent sets 0 when no
     * VipChapter was parsed.
     */
    private int mIsFirstRecharge;
    private VoucherAndMemberRemindView mVoucherMemberLayout;

    /**
     * When true, refreshActionButton adds the crown drawable to the button text, unless a first
     * recharge is available.
     */
    private boolean mIsMember;

    /**
     * Set only through setAlgInfo and passed through to BuyApi.buyVipChapter for single-chapter
     * purchases; whole-book purchases do not use it.
     */
    private String mAlgInfo;
    private ViewStub mViewStubAd;
    private ViewStub mViewStubFirstCharge;
    private ViewStub mViewStubVoucherMember;
    @Deprecated
    private ViewStub mViewStubBuyMember;
    private ViewStub mViewStubNewMember;
    /**
     * 快速充值
     */
    private QuickChargeView mQuickChargeView;
    /**
     * Taken from ChargeApi.maxFirstRecharge(ChargeApi.mAmounts) in setChapterContent. It is shown
     * under the action button and on the first-recharge layout, and whether it contains the
     * first_recharge string picks click code 5 or 6 in goOnClick.
     */
    private String mRechargeExtShow;

    /**
     * Together with the next field, this makes the 48-chapter countdown reset and refresh run once
     * per chapter id. For example, binding chapter 100 twice refreshes only the first time, and
     * moving to 101 refreshes again.
     */
    private long mLastQDChapterId = -1;
    private boolean mHasRefresh48ChapterCountdown;

    /**
     * Created in the constructor, bound to mIReaderBuyPageView in init and detached in onDestroy.
     */
    private final ReaderBuyPagePresenter mReaderBuyPagePresenter;

    /**
     * Callbacks the presenter receives through attachView in init; they write into this view's
     * widgets and page callback.
     */
    private IReaderBuyPageView mIReaderBuyPageView = new IReaderBuyPageView() {
        @Override
        public void checkInflateVoucherAndMemberRemind() {
            QDBuyPageViewPublish.this.checkInflateVoucherAndMemberRemind();
        }

        @Override
        public void exchangeTicketSuccess() {
            // Reports a purchase success for the current page's chapter, the same way
            // ShowBookEvent id 2 does, so the pager can reload that chapter.
            if (mPageViewCallBack != null && mPageViewCallBack instanceof IBuyPageViewCallBack && mPageItem != null) {
                ((IBuyPageViewCallBack) mPageViewCallBack).buySuccess(mPageItem.getChapterId());
            }
        }

        @Override
        public void set48ChapterTips(String tips) {
            // Presenter tips are applied only while memberSerialBookReadTimeStr is empty, so they
            // never replace the 7-day member tip that initNewMemberBView writes from that string.
            if (mVipChapter != null && TextUtils.isEmpty(mVipChapter.memberSerialBookReadTimeStr)
                    && !TextUtils.isEmpty(tips)) {
                if (mTvTips != null){
                    mTvTips.setText(tips);
                    mTvTips.setVisibility(VISIBLE);
                }
            }
        }
    };

    /**
     * Only creates the handler, the settings and the presenter; views do not exist until init
     * runs, and most later methods rely on the fields that init fills.
     */
    public QDBuyPageViewPublish(Context context, int width, int height) {
        super(context, width, height);
        mContext = context;
        mHandler = new WeakReferenceHandler(this);
        mUserSetting = QDReaderUserSetting.getInstance();
        mReaderBuyPagePresenter = new ReaderBuyPagePresenter();
    }

    /**
     * Left empty, so pager calls for page index, footer refresh, TTS, magnifier and edit mode have
     * no effect on this view.
     */
    @Override
    public void setCurrentPageIndex(int index) {

    }

    @Override
    public void refreshFooterView(long chapterId, int pageCount) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 is sent once by initBuyView and ignored here; returning false does not stop
        // other handling of the message.
        switch (msg.what) {
            case 1:
                break;
            // 等待章节数据加载后购买
            case MESSAGE_CLICK_BUY:
                if (mVipChapter != null) {
                    startBuyChapter(false, MESSAGE_CLICK_BUY, false);
                } else {
                    // Polls every 200 ms until setChapterContent has produced a VipChapter, then
                    // buys with the same arguments as a button click.
                    mHandler.sendEmptyMessageDelayed(MESSAGE_CLICK_BUY, 200L);
                }
                break;
        }
        return false;
    }

    @Override
    public void setIsStartTTS(boolean startTTS) {

    }

    @Override
    public void checkShowFooterView(boolean isNextPage) {

    }

    @Override
    public void cancelMagnifier() {

    }

    @Override
    public void cancelEditMode() {

    }

    @Override
    public void initEditMode(float xPoint, float yPoint, QDBookMarkItem curHilightItem) {

    }

    @Override
    public void setEditModeXY(float xPoint, float yPoint, QDBookMarkItem curHilightItem) {

    }

    private Context mContext;

    /**
     * 初始化
     */
    @Override
    public void init() {
        // Must come before initBuyView, because initBuyView ends with loadLimitFreeTicket, which
        // goes through the presenter.
        mReaderBuyPagePresenter.attachView(mIReaderBuyPageView, mQDBookId);
        initBackground();
        initBuyView();
        initTypeface();
        setListener();
        initFooterView();
        initHeaderView();
        setColor();
        // The matching unregister in onDestroy uses the same tag test, so only a view tagged
        // "Current" at init receives QDReaderEvent and ShowBookEvent here.
        if (isCurrentView()) {
            BusProvider.getInstance().register(this);
        }
    }

    /**
     * Compares the tag to the exact string "Current"; a null tag or any other text gives false.
     */
    private boolean isCurrentView(){
        String tag = (String) getTag();
        if (tag != null && tag.equals("Current")){
            return true;
        }
        return false;
    }

    @Override
    public void refreshView(Rect rect) {
        // A destroyed view ignores refreshes, so it never touches the bus, statistics or widgets
        // again.
        if (this.mIsDestory) {
            return;
        }
        initBackground();
        initTypeface();
        setColor();
        // Runs before the statistics below so they see the same mVipChapter that the layout was
        // just bound from.
        bindData();
        if (mFooterView != null && chapterData != null){
            // Only a positive comment count is pushed, so the footer keeps its previous value for
            // zero; mFooterView is null when initFooterView skipped it.
            int commentCount = chapterData.getAsInteger("chapterCommentCount");
            if (commentCount > 0){
                mFooterView.setCommentCount(commentCount);
            }
        }

        if (mVipChapter != null && mVipChapter.getBookInfo() != null){
            TogetherStatistic.statisticReaderVipChapter(mVipChapter.getBookInfo().getBookId(), VipChapter.is48Chapter(this.mVipChapter) ? 1 : 0, VipChapter.getChapterId(this.mVipChapter));
        }
        // The exposure statistic sits in try/catch, so any exception it raises is printed and
        // cannot stop super.refreshView from running.
        if (this.mPageItem != null){
            try {
                TogetherStatistic.statistic48VipChapterExposure(this.mQDBookId, this.mPageItem.getChapterId(), VipChapter.is48Chapter(this.mVipChapter) ? 1 : 0);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        super.refreshView(rect);
    }

    private void initBackground() {
        Bitmap bitmap = this.mDrawStateManager.getBackgroundBitmap();
        // A setting of -999 or a missing bitmap selects the plain background color; a recycled
        // bitmap falls through both branches and leaves the current background unchanged.
        if (QDReaderUserSetting.getInstance().getSettingBackImage() == -999 || bitmap == null) {
            // 设置背景颜色
            this.setBackgroundColor(this.mDrawStateManager.getBackColor());
        } else {
            // 设置背景图片
            if (bitmap != null && !bitmap.isRecycled()) {
                this.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        }
    }

    private void loadLimitFreeTicket(){
        mReaderBuyPagePresenter.loadLimitFreeTicket();
    }


    /**
     * Inflates the buy layout, caches its widgets, hides the auto-buy row for series books, swaps
     * the explanation text for publications, and adds the root at the page's full width and
     * height.
     */
    private void initBuyView() {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.v5_text_read_buy2_publish, null);
        mEnableRootView = mRootView.findViewById(R.id.enableRoot);
        mDisableViewStub = mRootView.findViewById(R.id.disable_stub);
        mLLSubscribe = mRootView.findViewById(R.id.ll_subscribe);
        mQuickChargeView = (QuickChargeView) this.mRootView.findViewById(R.id.quick_charge_view);
        mQuickChargeView.setLLBalanceVisible(false);

        mTxvChapterName = (TextView) this.mRootView.findViewById(R.id.text_read_buy_chaptername);
        mTxvChapterContent = (TextView) this.mRootView.findViewById(R.id.text_read_buy_chapter);
        mLLExplain = mRootView.findViewById(R.id.ll_explain);
        mTvExplain = mRootView.findViewById(R.id.tv_explain);
        mTvExplainPublish = mRootView.findViewById(R.id.tv_explain_publish);
        mActionButton = this.mRootView.findViewById(R.id.text_read_action_btn);

        mTxvActionCenter = (TextView) this.mRootView.findViewById(R.id.text_read_action_center_tv);
        mTxvActionBelow = this.mRootView.findViewById(R.id.text_below_read_action_center_tv);

        mLayoutAutoBuy = this.mRootView.findViewById(R.id.text_read_buy_autobuy_layout);
        mLayoutAutoAndSubscribe = this.mRootView.findViewById(R.id.ll_subcribe_into_and_auto_buy);
        mTxvAutoBuy = (TextView) this.mRootView.findViewById(R.id.text_read_buy_other_autobuy_text);
        mAutoBuyCheckBox = (HxCheckBox) this.mRootView.findViewById(R.id.text_read_buy_other_autobuy_checkbox);
        mTvFirstChargeTag = this.mRootView.findViewById(R.id.tv_first_charge_tag);
        mViewStubAd = this.mRootView.findViewById(R.id.view_stub_ad);
        mViewStubFirstCharge = this.mRootView.findViewById(R.id.view_stub_first_recharge);
        mViewStubVoucherMember = this.mRootView.findViewById(R.id.view_stub_voucher_member);
        mViewStubNewMember = this.mRootView.findViewById(R.id.view_stub_new_member);
        mSubscribeIntoTv = this.mRootView.findViewById(R.id.subscribe_into_tv);
        mTvTips = this.mRootView.findViewById(R.id.tv_tips);
        mTipsQuestion = this.mRootView.findViewById(R.id.tips_question);
        mTipsQuestion.setVisibility(GONE);

        // mIsSeriesBook is computed once here and reused by refreshAutoBuyLayout on every bind.
        BookItem book = QDBookManager.getInstance().getBookByQDBookId(this.mQDBookId);
        mIsSeriesBook = book != null && book.isSeriesBook();
        if (mIsSeriesBook){
            mRootView.findViewById(R.id.text_read_buy_autobuy_layout).setVisibility(View.GONE);
        }

        if (mIsPublication) {
            mTvExplain.setText(ApplicationContext.getInstance().getResources().getString(R.string.vip_explain_publication));
        }
        mPriceRemindView = mRootView.findViewById(R.id.price_remind);
        mPriceRemindView.setOnQuestionButtonClickListener(new PriceRemindView.OnQuestionButtonClickListener() {
            @Override
            public void onClickQuestion(View questionButton) {
                BusProvider.getInstance().post(new QDReaderEvent(181));

            }
        });

        this.addView(this.mRootView, this.mWidth, this.mHeight);

        // Only posts message 1, which handleMessage ignores.
        this.mHandler.sendEmptyMessage(1);

        // Runs last, after the presenter was attached in init and all widgets exist.
        loadLimitFreeTicket();
    }

    /**
     * 检查是否显示广告view
     */
    private void checkInflateAdLayout() {
        // No ad decision is made until a VipChapter has been parsed.
        if (this.mVipChapter == null) {
            return;
        }
        mReaderBuyPagePresenter.checkInflateAdLayout(mViewStubAd, mVipChapter, null);
    }

    /**
     * 检查是否显示充值礼包
     */
    private void checkInflateRechargeLayout() {
        // Shown only when a first recharge is available and the balance already covers the price;
        // for example, mIsFirstRecharge 1 with balance 60 and price 50 shows it, while balance 30
        // hides it.
        if (isFirstRecharge() && isBalanceEnough()) {
            // Inflated and given its click listener only once; the text and visibility below are
            // refreshed on every call.
            if (mFirstRechargeRoot == null) {
                mFirstRechargeRoot = mViewStubFirstCharge.inflate();
                mFirstRechargeRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AntiShakeUtils.isInvalidClick(view)) {
                            return;
                        }
                        goToChargeActivity();
                    }
                });
            }
            // The text comes from mRechargeExtShow as of the last setChapterContent.
            TextView tvFirstCharge = mFirstRechargeRoot.findViewById(R.id.tv_first_charge_center);
            tvFirstCharge.setText(mRechargeExtShow);
            mFirstRechargeRoot.setVisibility(View.VISIBLE);
        } else {
            if (mFirstRechargeRoot != null) {
                mFirstRechargeRoot.setVisibility(View.GONE);
            }
        }
    }


    @Deprecated
    private void checkInflateMemberShipLayout() {
        if (mBuyMemberRoot == null) {
            mBuyMemberRoot = mViewStubBuyMember.inflate();
        }

        // Shown only for a logged-in user whose balance is below the price and whose chapter has
        // both a welfare member price and a return amount; every other case hides it.
        if (!QDUserManager.getInstance().isLogin()) {
            mBuyMemberRoot.setVisibility(GONE);
        } else if (isBalanceEnough()) {
            mBuyMemberRoot.setVisibility(GONE);
        } else {
            if (mVipChapter == null || mVipChapter.getWelfareMemberInfo() == null
                    || TextUtils.isEmpty(mVipChapter.getWelfareMemberInfo().getPrice())
                    || TextUtils.isEmpty(mVipChapter.getWelfareMemberInfo().getReturnAmount())) {
                mBuyMemberRoot.setVisibility(GONE);
                return;
            }

            if (mVipChapter != null && mVipChapter.getBookInfo() != null){
                TogetherStatistic.statisticReaderBenefitpackage(mVipChapter.getBookInfo().getBookId(), VipChapter.is48Chapter(this.mVipChapter) ? 1 : 0);
            }

            //有年费会员权益并且余额不足的时候展示
            mBuyMemberRoot.setVisibility(VISIBLE);
            TextView tvPrice = mBuyMemberRoot.findViewById(R.id.tv_buy_member_price);
            TextView tvReturnAmount = mBuyMemberRoot.findViewById(R.id.tv_buy_member_return_amount);
            TextView tvSymbol = mBuyMemberRoot.findViewById(R.id.tv_buy_member_symbol);
            TextView tvBuy = mBuyMemberRoot.findViewById(R.id.tv_buy_member_buy);
            TextView tvHxb = mBuyMemberRoot.findViewById(R.id.tv_buy_member_hxb);

            tvPrice.setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
            tvReturnAmount.setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
            tvSymbol.setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
            tvBuy.setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
            tvHxb.setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());

            tvPrice.setText(mVipChapter.getWelfareMemberInfo().getPrice());
            tvReturnAmount.setText(mVipChapter.getWelfareMemberInfo().getReturnAmount());

            mBuyMemberRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AntiShakeUtils.isInvalidClick(v)) {
                        return;
                    }
                    //年费会员权益按钮点击
                    BusProvider.getInstance().post(new QDReaderEvent(189));

                    if (mVipChapter != null && mVipChapter.getBookInfo() != null) {
                        TogetherStatistic.statisticReaderBenefitpackageClick(mVipChapter.getBookInfo().getBookId(), VipChapter.is48Chapter(mVipChapter) ? 1 : 0);
                    }

                }
            });
        }
    }

    /**
     * 检查是否显示月票会员双提醒
     */
    private void checkInflateVoucherAndMemberRemind() {
        // The stub is inflated on the first call. When there is no chapter info the view is
        // hidden; otherwise the current coupon, user info and credit-read info from the presenter
        // and chapter decide its contents.
        if (mVoucherMemberLayout == null) {
            mVoucherMemberLayout = (VoucherAndMemberRemindView) mViewStubVoucherMember.inflate();

        }
        //是否显示优惠券
        if (mVipChapter != null && mVipChapter.getChapterInfo() != null) {

            mVoucherMemberLayout.setBookCouponInfo(mReaderBuyPagePresenter.getBookCoupon(), mVipChapter.getUserInfo(),
                    mQDBookId, mVipChapter.getChapterInfo().getChapterId(), mVipChapter.creditReadInfo);

        } else {
            mVoucherMemberLayout.setVisibility(View.GONE);
        }
    }

    /**
     * All four views share onClick, which tells them apart by view id.
     */
    private void setListener() {
        this.mActionButton.setOnClickListener(this);
        this.mLayoutAutoBuy.setOnClickListener(this);
        this.mAutoBuyCheckBox.setOnClickListener(this);
        this.mSubscribeIntoTv.setOnClickListener(this);
    }

    private boolean mIsSeriesBook = false;

    /**
     * inflate()之后
     */
    private void bindData() {
        // Binding order: a missing page item binds nothing, and a disabled page shows only the
        // disabled view. Otherwise the normal view is shown again, the chapter name is always set,
        // and the rest needs mVipChapter from setChapterContent.
        if (this.mPageItem == null) {
            return;
        }
        if (this.mPageItem.isDisableRead()) {
            bindDisableState();
            return;
        }
        mEnableRootView.setVisibility(VISIBLE);
        if (mDisableRootView != null) {
            mDisableRootView.setVisibility(GONE);
        }

        // An empty chapter name falls back to the book's name; if the book is not found either,
        // the empty name is shown.
        String txvChapterName = this.mPageItem.getChapterName();
        if (TextUtils.isEmpty(txvChapterName)) {
            BookItem book = QDBookManager.getInstance().getBookByQDBookId(this.mQDBookId);
            if (book != null) {
                txvChapterName = book.BookName;
            }
        }

        // Converts the name to traditional characters only when the Big5 setting is "1", the user
        // may use it, and a converter exists.
        if ("1".equals(mUserSetting.getSettingBig5()) && mUserSetting.canUseBig() && this.mDrawStateManager != null
                && this.mDrawStateManager.getBig5Encode() != null) {
            txvChapterName = this.mDrawStateManager.getBig5Encode().convertJ2F(txvChapterName);
        }

        this.mTxvChapterName.setText(txvChapterName);

        if (this.mVipChapter == null) {
            return;
        }

        String txvDesc = "";

        if (this.mVipChapter.getChapterInfo() != null) {
            txvDesc = this.mVipChapter.getChapterInfo().getSummary();
        }

        // The summary is converted the same way, but only when it is non-empty.
        if ("1".equals(mUserSetting.getSettingBig5()) && mUserSetting.canUseBig() && this.mDrawStateManager.getBig5Encode() != null
                && !TextUtils.isEmpty(txvDesc)) {
            txvDesc = this.mDrawStateManager.getBig5Encode().convertJ2F(txvDesc);
        }

        // A whole-book sale hides the summary and chapter explanation; the publish explanation
        // shows only for non-publication books.
        if (isWholeSale()) {
            mTxvChapterContent.setVisibility(GONE);
            mLLExplain.setVisibility(GONE);
            //全本购买
            if (mIsPublication) {
                mTvExplainPublish.setVisibility(GONE);
            } else {
                mTvExplainPublish.setVisibility(VISIBLE);
            }

        } else {
            // With orientation setting 1, the summary shows up to 5 lines; with any other setting
            // it is limited to 2 lines and hidden.
            if (mUserSetting.getSettingScreenOrientation() != 1) {
                mTxvChapterContent.setLines(2);
                mTxvChapterContent.setVisibility(GONE);
            } else {
                mTxvChapterContent.setLines(5);
                mTxvChapterContent.setVisibility(VISIBLE);
            }

            mTxvChapterContent.setText(txvDesc);
            mLLExplain.setVisibility(VISIBLE);
            mTvExplainPublish.setVisibility(GONE);
            // Pushes the chapter name 70 dp down and aligns it top-start; the whole-sale branch
            // does not undo this on later binds.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTxvChapterName.getLayoutParams();
            layoutParams.topMargin = DpUtil.dp2px(70);
            mTxvChapterName.setGravity(Gravity.TOP | Gravity.START);
            mTxvChapterName.setLayoutParams(layoutParams);
        }

        // 获取可用余币数
        int currentChapterBalance = VipChapter.getAvailableBalance(mVipChapter);

        // 获取折扣数
        int chapterDiscount = VipChapter.getDiscount(mVipChapter);

        // 获取当前章节购买点数
        int chapterPrice = VipChapter.getActualPrice(mVipChapter);
        // Cached so that refreshAutoBuyLayout, checkInflateRechargeLayout and isBalanceEnough
        // compare the same numbers that the button was built from.
        mEndPrice = chapterPrice;
        mBalance = currentChapterBalance;

        // Tells other subscribers whether the balance covers the price; for example, balance 30
        // and price 50 posts false.
        BusProvider.getInstance().post(new EventChapterBanlanceEnough(mBalance >= mEndPrice));

        // Read once here and reused for the resume check, the button state and the login resume
        // check below.
        boolean isLogin = QDUserManager.getInstance().isLogin();

        // 登录状态充值跳转后，余额充足，直接下载章节
        if (isLogin && chapterPrice <= currentChapterBalance
                && QDVipChapterFlagManager.isGotoCharge()
                && this.mPageItem != null
                && QDVipChapterFlagManager.getChargedBookId() == mQDBookId
                && QDVipChapterFlagManager.getChargedChapterId() == this.mPageItem.getChapterId()) {
            // Runs only when the user is logged in, the balance covers the price, and the flags
            // from goToChargeActivity match this book and chapter. Flags are cleared before buying
            // so the next bind does not buy again, and the early return skips the rest of the
            // layout.
            QDVipChapterFlagManager.clearFlags();
            Logger.d("QDBuyPageView", "Directly Download After Charge.");
            // 直接下载并刷新当前页
            startBuyChapter(false, MESSAGE_CLICK_BUY, true);
            return;
        }

        // 夜间模式文字颜色
        int textColor = QDReaderUserSetting.getInstance().getSettingIsNight() == 1 ? R.color.read_menu_text_color_night
                : R.color.color_1A1B1C;
        // Night mode uses the night menu text color for the auto-buy label; every other mode uses
        // the fixed dark color.
        mTxvAutoBuy.setTextColor(this.getResources().getColor(textColor));

        // Must follow the price and balance assignments above, because it compares mBalance with
        // mEndPrice.
        refreshAutoBuyLayout();

        // Sets the button text, tag, background and quick-charge visibility before the optional
        // layouts below are checked.
        refreshActionButton(isLogin, chapterPrice, currentChapterBalance, chapterDiscount);
        //广告
        checkInflateAdLayout();

        //是否显示首次充值
        checkInflateRechargeLayout();

        //是否显示优惠券
        checkInflateVoucherAndMemberRemind();

        // Applies the current theme's gradient on top of the background set in
        // refreshActionButton; initNewMemberBView may then restyle the button again.
        String[] colors = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).primaryLinear1;
        HxColorUtlis.updateShapeGradientColor(mActionButton, colors);

        //年度会员 购买按钮
        initNewMemberBView();

        // The style is refreshed before the presenter fills in the price data.
        if (mPriceRemindView != null) {
            mPriceRemindView.refreshStyle();
        }

        mReaderBuyPagePresenter.setPriceRemindViewData(mPriceRemindView, mVipChapter);

        // A new chapter id re-arms the countdown refresh below.
        if (VipChapter.getChapterId(mVipChapter) != mLastQDChapterId) {
            mHasRefresh48ChapterCountdown = false;
        }

        // 连载倒计时
        if (VipChapter.is48Chapter(mVipChapter) && !mHasRefresh48ChapterCountdown) {
            // Marked done first, so later binds of the same chapter skip the countdown reset.
            mHasRefresh48ChapterCountdown = true;
            mReaderBuyPagePresenter.resetPublishCountdown(mVipChapter.getChapterInfo().publishCountdown);
            refresh48Chapter();
        }

        // Recorded after the countdown check, so the comparison above always sees the previous
        // bind's chapter id.
        mLastQDChapterId = VipChapter.getChapterId(mVipChapter);

        // 登录后返回，需要订阅时直接购买
        if (isLogin && QDVipChapterFlagManager.isGotoLogin()
                && this.mPageItem != null
                && QDVipChapterFlagManager.getChargedBookId() == mQDBookId
                && QDVipChapterFlagManager.getChargedChapterId() == this.mPageItem.getChapterId()) {
            // Flags from goToLogin for this book and chapter are cleared in both branches. A
            // purchase starts only when needSubscribe was set, which goOnClick passes when the
            // logged-out button was of type 1.
            if (QDVipChapterFlagManager.getNeedSubscribe()) {
                QDVipChapterFlagManager.clearFlags();
                Logger.d("QDBuyPageView", "Directly Download After Charge.");
                // 直接下载并刷新当前页
                startBuyChapter(false, MESSAGE_CLICK_BUY, true);
            } else {
                QDVipChapterFlagManager.clearFlags();
            }
        }
    }

    private TextView mTvTips;

    /**
     * Starts hidden and becomes visible only when the super member info has showStatus 1, so stale
     * member content from an earlier chapter does not stay on screen.
     */
    private void initNewMemberBView() {
        if (mBuyMemberRoot == null) {
            mBuyMemberRoot = mViewStubNewMember.inflate();
        }
        mBuyMemberRoot.setVisibility(GONE);
        if (mVipChapter != null
                && mVipChapter.getSuperMemberInfo() != null
                && mVipChapter.getSuperMemberInfo().showStatus == 1) {
            TextView tv = mBuyMemberRoot.findViewById(R.id.bt_text);
            TextView tv1 = mBuyMemberRoot.findViewById(R.id.bt_text1);
            // btnStr is split on "|": for example, "A|B" puts A in the first line and B in a
            // now-visible second line, while "A" fills only the first line and leaves the second
            // line as it was.
            String[] showInfo = mVipChapter.getSuperMemberInfo().btnStr.split("\\|");
            if (showInfo != null && showInfo.length > 0) {
                tv.setText(showInfo[0]);
            } else {
                tv.setText("");
            }
            if (showInfo != null && showInfo.length > 1) {
                tv1.setText(showInfo[1]);
                tv1.setVisibility(VISIBLE);
            }
            String[] primaryColor = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).primaryLinear1;
            mBuyMemberRoot.setVisibility(VISIBLE);
            LinearLayout lin_new_member = mBuyMemberRoot.findViewById(R.id.lin_new_member);
            HxColorUtlis.updateShapeGradientColor(lin_new_member, primaryColor);

            // The coupon bubble shows only after the membership-coupon plugin's callback reports
            // success, and it takes the first two theme gradient colors when at least two exist.
            if (mVipChapter.getSuperMemberInfo().isQualifyFallMemberCoupon == 1){
                Plugin plugin = HibridgeManager.getInstance().getPlugin(PluginType.MEMBERSHIPCOUPON);
                if (plugin != null) {
                    ((AbstractMemberShipPlugin)plugin).hasCouponCardPoppedUp(new AbstractMemberShipPlugin.MemberShipCouponCallback() {
                        @Override
                        public void onSuccess() {
                            LinearLayout ll_bubble = mBuyMemberRoot.findViewById(R.id.ll_bubble);
                            ll_bubble.setVisibility(View.VISIBLE);
                            HxSvgImageView imageView = ll_bubble.findViewById(R.id.bg);
                            if (primaryColor != null && primaryColor.length>=2){
                                imageView.setGradientColor(primaryColor[0], primaryColor[1]);
                            }
                        }

                        @Override
                        public void onFailed() {

                        }
                    });

                }
            }

            String mThemeColor = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).primary1;
            // Type 2 gives the member button a stroked background in the theme's primary color;
            // type 1 instead restyles the visible action button as stroked, so the member button
            // stands out.
            if (mVipChapter.getSuperMemberInfo().type == 2) {
                lin_new_member.setBackgroundResource(R.drawable.round_stroke_ff6188_22dp);
                tv.setTextColor(Color.parseColor(mThemeColor));
                tv1.setTextColor(Color.parseColor(mThemeColor));
                TextView tvCoupon = mBuyMemberRoot.findViewById(R.id.bt_coupon);
                tvCoupon.setTextColor(Color.parseColor(mThemeColor));
            }

            if (mActionButton.getVisibility() == VISIBLE) {
                if (mVipChapter.getSuperMemberInfo().type == 1) {
                    mActionButton.setBackgroundResource(R.drawable.round_stroke_ff6188_22dp);
                    HxColorUtlis.updateStrokeColor(mActionButton, DpUtil.dp2px(0.5f), mThemeColor);
                    mTxvActionCenter.setTextColor(Color.parseColor(mThemeColor));
                    mTxvActionBelow.setTextColor(Color.parseColor(mThemeColor));
                }
            }

            // Counts an exposure each time the member button is bound while showStatus is 1.
            TogetherStatistic.statisticReaderNewmemberShipenter(mVipChapter.getBookInfo().getBookId() + "",
                    mVipChapter.getChapterInfo().chapterId + "");
            // Posts QDReaderEvent 189 and counts the click; the listener reads mVipChapter when
            // clicked, not when bound.
            mBuyMemberRoot.setOnClickListener(v -> {
                //年费会员权益按钮点击
                BusProvider.getInstance().post(new QDReaderEvent(189));
                TogetherStatistic.statisticReaderNewmembershipenterA(mVipChapter.getBookInfo().getBookId() + "",
                        mVipChapter.getChapterInfo().chapterId + "");
            });


        }
        // This runs whether or not the member button is shown, and reads user, chapter and book
        // info when present. memberSerialBookReadTimeStr is used as a format string for the remaining
        // 7-day time.
        if (this.mVipChapter.getUserInfo() != null && this.mVipChapter.getChapterInfo() != null && this.mVipChapter.getBookInfo() != null
                && this.mVipChapter.getUserInfo().isSuperMember == 1 && this.mVipChapter.getChapterInfo().publishTimeCountDown7Day > 0 && this.mVipChapter.getBookInfo().isMemberSerialBook == 1 && mPriceRemindView != null){
            // Shown only for a super member on a member serial book whose chapter still has time
            // left in its 7-day window; the question icon then explains in a toast why member
            // reading does not apply.
            String tips = String.format(this.mVipChapter.memberSerialBookReadTimeStr, TimeFormatUtils.formatDuring(this.mVipChapter.getChapterInfo().publishTimeCountDown7Day));
            if (!TextUtils.isEmpty(tips)){
                if (mTvTips != null){
                    mTvTips.setText(tips);
                    mTvTips.setVisibility(VISIBLE);
                }
            }
            mTipsQuestion.setOnClickListener(v -> {
                HXToast.showShortToast("本章为7天内更新章节，暂不支持会员免费");
            });
            mTipsQuestion.setVisibility(VISIBLE);
        }
        // With free balance and a running publish countdown, the price view's question button
        // shows chapterUnlockStr formatted with the countdown converted to minutes.
        if (this.mVipChapter.getUserInfo() != null && this.mVipChapter.getChapterInfo() != null
                && this.mVipChapter.getUserInfo().freeBalance > 0 && this.mVipChapter.getChapterInfo().publishCountdown > 0) {
            mPriceRemindView.set48Question(v -> {
                HXToast.showShortToast(String.format(mVipChapter.chapterUnlockStr, TimeFormatUtils.convertCountDownTimeToMinute(mVipChapter.getChapterInfo().publishCountdown)));
            });
        }
    }

    /**
     * Only the view tagged "Current" asks the presenter to refresh the countdown, so pre-built
     * neighbouring pages do not start it.
     */
    private void refresh48Chapter() {
        if (!isCurrentView()) {
            return;
        }
        if (mVipChapter != null && mPageItem != null) {
            mReaderBuyPagePresenter.refresh48Chapter(mVipChapter.chapterUnlockStr, mPageItem.getChapterId());
        }
    }

    /**
     * Hides the normal content and shows the lazily inflated disabled view; bindData returns right
     * after, so none of the price logic runs.
     */
    private void bindDisableState() {
        mEnableRootView.setVisibility(GONE);
        getDisableView().setVisibility(VISIBLE);
    }

    private View getDisableView() {
        if (mDisableRootView == null) {
            mDisableRootView = mDisableViewStub.inflate();
        }
        return mDisableRootView;
    }

    /**
     * Returns early when called before initBuyView has created the text views.
     */
    private void initTypeface() {
        if (this.mTxvChapterName == null || this.mTxvChapterContent == null) {
            return;
        }

        this.mTxvChapterName.setTypeface(this.mDrawStateManager.getTypeface());
        this.mTxvChapterContent.setTypeface(this.mDrawStateManager.getTypeface());
    }

    /**
     * Skipped in scroll-flip mode and for publications while publish comments are disabled;
     * mFooterView then stays null and setPageCount, setPagePercent and the comment count all do
     * nothing.
     */
    private void initFooterView() {
        if (mIsScrollFlip) {
            return;
        }
        if (mIsPublication && CommonConfigManager.getInstance().getEnablePublishComment()==0){
            return;
        }
        int height = dip2px(30);
        float marginLeft = mDrawStateManager.getMarginLeft();
        float marginBottom = mDrawStateManager.getMarginBottom();
        this.mFooterView = new QDFooterView(getContext(), this.mWidth, height);
        // Created hidden; nothing in this class makes it visible.
        this.mFooterView.setVisibility(GONE);
        this.mFooterView.setPaint(mDrawStateManager.getPaintBottom());
        this.mFooterView.setMarginLeft(marginLeft);
        this.mFooterView.setMarginBottom(marginBottom);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * Skipped in scroll-flip mode, which leaves mHeaderView null so setBatterPercent does nothing.
     */
    private void initHeaderView() {
        if (mIsScrollFlip) {
            return;
        }
        int height = (int) mDrawStateManager.getHeaderHeight();
        float marginLeft = mDrawStateManager.getMarginLeft();
        float marginTop = mDrawStateManager.getMarginTop();

        this.mHeaderView = new QDHeaderView(getContext(), this.mWidth, height);
        this.mHeaderView.setPaint(mDrawStateManager.getPaintTop());
        this.mHeaderView.setMarginLeft(marginLeft);
        this.mHeaderView.setMarginTop(marginTop);
        this.mHeaderView.setBookName(this.mBookName);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Added at the top of this view with the height that the draw state manager reports.
        this.addView(mHeaderView, lp);
    }

    @Override
    public void onClick(View view) {
        // Repeated taps caught by AntiShakeUtils are dropped before any branch runs.
        if (AntiShakeUtils.isInvalidClick(view)) {
            return;
        }
        int id = view.getId();
        // Tapping the row flips the checkbox itself, then saves and reports the new state; it
        // reads mPageItem for the statistic.
        if (id == R.id.text_read_buy_autobuy_layout) {
            boolean isChecked = mAutoBuyCheckBox.isChecked();
            mAutoBuyCheckBox.setChecked(!isChecked);
            QDBookManager.getInstance().updateBookAutoBugNextChapterSet(mQDBookId, mAutoBuyCheckBox.isChecked());
            ReaderStatistic.statisticAutoBuyChange(mQDBookId + "", mPageItem.getChapterId() + "", mAutoBuyCheckBox.isChecked());
        } else if (id == R.id.text_read_buy_other_autobuy_checkbox) {
            QDBookManager.getInstance().updateBookAutoBugNextChapterSet(mQDBookId, mAutoBuyCheckBox.isChecked());
            ReaderStatistic.statisticAutoBuyChange(mQDBookId + "", mPageItem.getChapterId() + "", mAutoBuyCheckBox.isChecked());
            togetherStatisticClick(17, 0);
        } else if (id == R.id.text_read_action_btn) {
            // The tag is null until refreshActionButton has run, so an early tap does nothing.
            if (view.getTag() != null) {
                goOnClick((int) view.getTag());
            }
        } else if (id == R.id.subscribe_into_tv){
            showSubscribeInfo();
        }
    }

    /**
     * Posts ShowDialogEvent 2 and nothing else; the dialog is handled by whoever subscribes to it.
     */
    private void showSubscribeInfo() {
        BusProvider.getInstance().post(new ShowDialogEvent(2));
    }

    /**
     * Delegates to the presenter; the success path reaches this view through exchangeTicketSuccess
     * in mIReaderBuyPageView.
     */
    private void exchangeTicket(String couponId, String detailId, String bookId) {
        mReaderBuyPagePresenter.exchangeTicket(couponId, detailId, bookId);
        QDLog.e("buyPage:", "exchangeTicket:  " + this);
    }

    private void goOnClick(int value) {
        // A logged-out user is always sent to login, whatever the tag; types 0 and 1 choose click
        // codes 1 and 2, and type 1 also asks for a purchase after login.
        if (!QDUserManager.getInstance().isLogin()) {
            // 按钮类型的统计
            if (mActionButtonType == 0) {
                togetherStatisticClick(1, 0);
            } else if (mActionButtonType == 1) {
                togetherStatisticClick(2, 0);
            }
            goToLogin(true, mActionButtonType == 1);
            if (mVipChapter != null && mVipChapter.getChapterInfo() != null){
                String cid = mVipChapter.getChapterInfo().chapterId + ""; //正文cid
                TogetherStatistic.statisticReaderSigninenterA(mQDBookId + "", cid);
            }
            return;
        }

        // Any tag other than BUY_BUTTON_TAG_CHARGE buys; the click statistic follows the buy call,
        // using code 3 for a whole book and code 4 for a single chapter.
        if (value != BUY_BUTTON_TAG_CHARGE) {
            startBuyChapter(false, MESSAGE_CLICK_BUY, false);
            if (mActionButtonType == 2) {
                togetherStatisticClick(3, 0);
            } else if (mActionButtonType == 3) {
                togetherStatisticClick(4, VipChapter.is48Chapter(mVipChapter) ? 1 : 0);
            }
        } else {
            // The click code depends on whether the recharge text mentions a first recharge: code
            // 5 if it does, code 6 otherwise.
            goToChargeActivity();
            if (!TextUtils.isEmpty(mRechargeExtShow) && mRechargeExtShow.contains(getResources().getString(R.string.first_recharge))) {
                togetherStatisticClick(5, 0);
            } else {
                togetherStatisticClick(6, 0);
            }
        }
    }

    /**
     * Registered only on the view tagged "Current"; params are cast by position, so each event id
     * must carry the types read in its case.
     */
    @Subscribe
    public void handleReaderEvent(QDReaderEvent event) {
        Object[] parms = event.getParams();
        long chapterId = event.getChapterId();

        switch (event.getEventId()) {
            // Event 155 carries an int button tag and a boolean error flag. Success is reported
            // only without an error, for a logged-in user and an attached page; then the tag is
            // replayed through goOnClick.
            case 155: {
                int value = (int) parms[0];
                boolean isBuyError = (boolean) parms[1];
                if (!isBuyError && QDUserManager.getInstance().isLogin() && mPageViewCallBack != null
                        && mPageViewCallBack instanceof IBuyPageViewCallBack && mPageItem != null) {
                    ((IBuyPageViewCallBack) mPageViewCallBack).buySuccess(chapterId);
                }
                goOnClick(value);
                break;
            }
            // Reports success for the chapter id carried by the event, not for the page's own
            // chapter.
            case 156:
                if (mPageViewCallBack != null && mPageViewCallBack instanceof IBuyPageViewCallBack && mPageItem != null) {
                    ((IBuyPageViewCallBack) mPageViewCallBack).buySuccess(chapterId);
                }
                break;
            // Replays a button tag as if the action button had been tapped.
            case 157:
                goOnClick((int) parms[0]);
                break;
            default:
                break;
        }
    }

    /**
     * Priority 10 lets this handler see ShowBookEvent before lower-priority subscribers, and
     * EventBus allows cancelEventDelivery only in a POSTING subscriber; for id 3, this stops
     * delivery to the rest once the exchange has started.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 10)
    public void handleShowBookEvent(ShowBookEvent event) {
        switch (event.getEventId()) {
            case 2:
                if (mPageViewCallBack != null && mPageViewCallBack instanceof IBuyPageViewCallBack && mPageItem != null) {
                    ((IBuyPageViewCallBack) mPageViewCallBack).buySuccess(mPageItem.getChapterId());
                }
                break;
            case 3:
                exchangeTicket(event.getCounponId(), event.getDetailId(), event.getBookId());
                BusProvider.getInstance().cancelEventDelivery(event);
        }
    }

    @Override
    public void setPageItem(QDRichPageItem mPageItem) {
        this.mPageItem = mPageItem;
    }

    /**
     * Does nothing when initHeaderView skipped the header in scroll-flip mode.
     */
    @Override
    public void setBatterPercent(float scale, boolean isCharging) {
        if (mHeaderView == null) {
            return;
        }
        mHeaderView.setBatteryPercent(scale, isCharging);
    }

    @Override
    public void setPageCount(int count) {
        if (mFooterView == null) {
            return;
        }
        if (this.mPageItem == null) {
            return;
        }
        int currentPageIndex = this.mPageItem.getPageIndex();
        // The page index is zero-based, so index 0 of 3 pages shows "1/3".
        String pagerString = (currentPageIndex + 1) + "/" + count;
        this.mFooterView.setPagerCountStr(pagerString);
    }

    @Override
    public void setPagePercent(float fPercent) {
        if (mFooterView != null) {
            mFooterView.setPercent(fPercent);
        }
    }

    /**
     * A null content changes nothing. If parsing throws, the exception is only logged and the
     * fields assigned before the throw keep their new values.
     */
    @Override
    public void setChapterContent(QDSpannableStringBuilder content) {
        if (content != null) {
            // 加载VipChaper
            try {
                // The page text is the chapter's purchase data, which convertVipChapter turns into
                // a VipChapter.
                mVipChapter = (VipChapter) VipChapter.convertVipChapter(content.toString()).data;
                mIsMember = mVipChapter != null && mVipChapter.getUserInfo() != null && mVipChapter.getUserInfo().isMember();
                // Read from the static ChargeApi.mAmounts at parse time, so later amount changes
                // show only after the next setChapterContent.
                mRechargeExtShow = ChargeApi.maxFirstRecharge(ChargeApi.mAmounts);
                mIsFirstRecharge = mVipChapter != null ? mVipChapter.getIsFirstRecharge() : 0;
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }

    /**
     * Unregisters under the same tag test as init, then drops pending handler messages so no buy
     * retry fires after destruction, and detaches the presenter.
     */
    @Override
    public void onDestroy() {
        if (isCurrentView()){
            BusProvider.getInstance().unregister(this);
        }
        super.onDestroy();
        this.mHandler.removeCallbacksAndMessages(null);
        mReaderBuyPagePresenter.dettachView();
    }

    /**
     * Records the book, the chapter and the going-to-charge flag before leaving, so bindData can
     * buy on return once the balance covers the price. Nothing happens without an
     * IBuyPageViewCallBack or a page item.
     */
    private void goToChargeActivity() {
        if (mPageViewCallBack instanceof IBuyPageViewCallBack && this.mPageItem != null) {
            QDVipChapterFlagManager.setGotoCharge(true);
            QDVipChapterFlagManager.setChargedBookId(mQDBookId);
            QDVipChapterFlagManager.setChargedChapterId(this.mPageItem.getChapterId());
            QDVipChapterFlagManager.setOpenPresent(false);
            ((IBuyPageViewCallBack) mPageViewCallBack).goToCharge("BuyChapter");
        }
    }

    private void goToLogin(boolean isDirectly, boolean isSubscribe) {
        if (mPageViewCallBack instanceof IBuyPageViewCallBack && this.mPageItem != null) {
            QDVipChapterFlagManager.setGotoLogin(true);
            QDVipChapterFlagManager.setChargedBookId(mQDBookId);
            QDVipChapterFlagManager.setChargedChapterId(this.mPageItem.getChapterId());
            QDVipChapterFlagManager.setOpenPresent(false);
            // needSubscribe tells bindData whether to start a purchase after login; with false,
            // the flags are only cleared.
            QDVipChapterFlagManager.setNeedSubscribe(isSubscribe);
            ((IBuyPageViewCallBack) mPageViewCallBack).goToLogin(isDirectly);
        }
    }

    /**
     * Needs both a page item and a parsed VipChapter and silently returns otherwise. It announces
     * the start, saves the auto-buy checkbox for per-chapter purchases, then calls BuyApi for one
     * chapter or the whole book with a shared listener.
     */
    private void startBuyChapter(boolean isAuto, int messageType, boolean isDirectly) {
        if (this.mPageItem == null)
            return;
        if (this.mVipChapter == null)
            return;

        // 通知开始购买
        BusProvider.getInstance().post(new QDReaderEvent(171));
        boolean isWholeSale = this.isWholeSale();
        // Whole-book purchases leave the saved auto-buy setting untouched.
        if (!isWholeSale) {
            QDBookManager.getInstance().updateBookAutoBugNextChapter(this.mQDBookId, this.mAutoBuyCheckBox.isChecked());
        }

        // Captured before the async call so the listener reports the chapter that was bought, even
        // if mPageItem changes before the reply.
        final long chapterId = this.mPageItem.getChapterId();

        BuyApi.BuyListener buyListener = new BuyApi.BuyListener() {
            @Override
            public void onSuccess(String msg) {
                // On success event 172 is posted except for books that isJingPaiBookByQDBookId
                // matches; the page callback then gets buySuccess and a success toast.
                if (!QDBookManager.getInstance().isJingPaiBookByQDBookId(mQDBookId))
                    BusProvider.getInstance().post(new QDReaderEvent(172));
                if (mPageViewCallBack instanceof IBuyPageViewCallBack) {
                    ((IBuyPageViewCallBack) mPageViewCallBack).buySuccess(chapterId);
                    ((IBuyPageViewCallBack) mPageViewCallBack).showToast(R.string.dingyue_chenggong, true);
                    // A new-user no-balance setting starting with "2" is rewritten to "1" and its
                    // alarm is cancelled after a successful purchase.
                    if (QDConfig.getInstance().GetSetting("SettingNewuserNoBalanceNotify", "0").startsWith("2")) {
                        QDConfig.getInstance().SetSetting("SettingNewuserNoBalanceNotify", "1");
                        ((IBuyPageViewCallBack) mPageViewCallBack).cancelNewUserNoBalanceAlarmCommon();
                    }
                }
                TogetherStatistic.statisticBuySuccess(mQDBookId + "", chapterId + "");
            }

            @Override
            public void onError(int code, String msg) {
                // Event 172 is posted on every error. Code -99819 posts event 306 instead of
                // showing the server message as a toast.
                BusProvider.getInstance().post(new QDReaderEvent(172));
                if (code == -99819) {
                    BusProvider.getInstance().post(new QDReaderEvent(306));
                } else {
                    if (mPageViewCallBack instanceof IBuyPageViewCallBack) {
                        ((IBuyPageViewCallBack) mPageViewCallBack).showToast(msg, false);
                    }
                }

                Log.e("QDBuy", "error code = " + code);
            }
        };

        // 付费章节购买
        if (!isWholeSale) {
            // Only the current page's chapter id, as a string, is sent.
            final ArrayList<String> vipIdList = new ArrayList<>();
            vipIdList.add(String.valueOf(chapterId));

            BuyApi.buyVipChapter(getContext(), mQDBookId, vipIdList, messageType, mAlgInfo, buyListener);
            TogetherStatistic.statisticBuyStart(mQDBookId + "", this.mPageItem.getChapterId() + "");
        } else {
            // 全本购买
            BuyApi.buyWholeBook(getContext(), mQDBookId, buyListener);
        }
    }

    /**
     * 设置字体颜色
     */
    private void setColor() {
        // Uses the same text color as the page body; it needs the text views from initBuyView.
        int textColor = this.mDrawStateManager.getTextColor();
        this.mTxvChapterName.setTextColor(textColor);
        this.mTxvChapterContent.setTextColor(textColor);
    }

    /**
     * 是否全本购买
     */
    private boolean isWholeSale() {
        // Delegates to VipChapter.isWholeSale with the current, possibly null, mVipChapter.
        return VipChapter.isWholeSale(this.mVipChapter);
    }

    /**
     * 刷新自动购买布局
     */
    private void refreshAutoBuyLayout() {
        boolean isWholeSale = this.isWholeSale();
        {
            // The auto-buy row, the subscribe entry and their container show only for per-chapter
            // buys the balance covers; the auto-buy row stays hidden for series books. The subscribe
            // entry also needs orientation setting 1. Otherwise the price view shows its own
            // subscribe entry. For example, balance 30 and price 50 hides the row and shows the
            // price view's entry.
            mLayoutAutoBuy.setVisibility((!mIsSeriesBook && !isWholeSale && (mBalance >= mEndPrice)) ? View.VISIBLE : View.GONE);
            boolean openCrossScreen = QDReaderUserSetting.getInstance().getSettingScreenOrientation() == 1;
            mSubscribeIntoTv.setVisibility(!isWholeSale && (mBalance >= mEndPrice) && openCrossScreen ? View.VISIBLE : View.GONE);
            mLayoutAutoAndSubscribe.setVisibility(!isWholeSale && (mBalance >= mEndPrice) ? View.VISIBLE : View.GONE);
            mPriceRemindView.showSubscribeInto(isWholeSale || (mBalance < mEndPrice));
            if (!isWholeSale && (mBalance >= mEndPrice)) {
                togetherStatisticInfo(17, 0);
            }
        }
        // The label and checkbox are always shown; whether the row appears depends on
        // mLayoutAutoBuy and its container above.
        mTxvAutoBuy.setVisibility(View.VISIBLE);
        mAutoBuyCheckBox.setVisibility(View.VISIBLE);

        // The checkbox mirrors the saved book setting on every bind, replacing any unsaved toggle.
        boolean autoBuyState = this.checkBookState();
        this.mAutoBuyCheckBox.setChecked(autoBuyState);
    }

    /**
     * checkBookState
     */
    private boolean checkBookState() {
        // True only when the book exists, is not a whole-book sale and has AutoBuyNextChapterSet
        // equal to 1; a missing book gives false.
        BookItem book = QDBookManager.getInstance().getBookByQDBookId(this.mQDBookId);
        if (book != null) {
            if (book.isWholeSale())
                return false;
            if (book.AutoBuyNextChapterSet == 1) {
                return true;
            }
        }

        return false;

    }

    /**
     * 是否还有自动购买可能，即书籍是否处于为全本，未设置状态（自动购买取消）两种。
     *
     * @return true为有自动购买状态
     */
    private boolean checkRealBookState() {
        BookItem book = QDBookManager.getInstance().getBookByQDBookId(this.mQDBookId);
        if (book != null) {
            if (book.isWholeSale())
                return false;
            if (book.AutoBuyNextChapterSet == 2 || book.AutoBuyNextChapterSet == 0) {
                return false;
            }
        }
        return true;
    }

    private boolean isFirstRecharge() {
        // Only the exact value 1 counts; 0 and any other value mean no first recharge.
        return mIsFirstRecharge == 1;
    }

    private boolean isBalanceEnough() {
        // The same comparison as the refreshAutoBuyLayout checks, using the values cached by
        // bindData.
        return mBalance >= mEndPrice;
    }

    /**
     * 刷新购买按钮
     *
     * @param isLogin
     * @param chapterPrice
     * @param chapterBalance
     * @param chapterDiscount
     */
    private void refreshActionButton(boolean isLogin, int chapterPrice, int chapterBalance, int chapterDiscount) {
        // For a logged-in user, price above balance tags the button for charging, for example
        // price 50 and balance 30. Price at or below balance tags it for buying, for example price
        // 20 and balance 30, and sets type 2 for a whole book or 3 for a chapter.
        mTxvActionCenter.setVisibility(View.VISIBLE);

        boolean isWholeSale = this.isWholeSale();
        if (isLogin) {
            boolean isBalanceEnough = false;
            int res = isWholeSale ? R.string.vip_whole_book_sale : R.string.vip_book_chapter;
            int value = 0;
            int drawRes = R.drawable.round_btn_12dp_primary_linear1;
            if (chapterPrice > chapterBalance) {
                isBalanceEnough = false;

                // When showCommonBuyLayout is true the action button shows and the quick-charge
                // view hides; when it is false the quick-charge view replaces the button and
                // exposure codes 7, 8 and 9 are sent.
                boolean show = ReaderBuyPageHelper.showCommonBuyLayout(mVipChapter);
                mQuickChargeView.setBuyPrice(chapterBalance, chapterPrice);
                // Reads mPageItem directly, so this branch expects a page item to be set.
                mQuickChargeView.setBookIdAndChapterId(mQDBookId, mPageItem.getChapterId());
                mQuickChargeView.setVisibility(show ? GONE : VISIBLE);
                if (!show) { //首次充值\礼包\普通充值
                    togetherStatisticInfo(7, 0);
                    togetherStatisticInfo(8, 0);
                    togetherStatisticInfo(9, 0);
                }
                mActionButton.setVisibility(show ? VISIBLE : GONE);

                value = BUY_BUTTON_TAG_CHARGE;
                drawRes = R.drawable.round_btn_12dp_primary_linear1;

            } else {
                isBalanceEnough = true;
                mQuickChargeView.setVisibility(GONE);
                mActionButton.setVisibility(VISIBLE);

                value = BUY_BUTTON_TAG_NORMAL;

                drawRes = R.drawable.round_btn_12dp_primary_linear1;
                if (isWholeSale) {
                    //全本购买
                    togetherStatisticInfo(3, 0);
                    mActionButtonType = 2;//全本立即购买
                } else {
                    //非全本 章节购买
                    togetherStatisticInfo(4, VipChapter.is48Chapter(this.mVipChapter) ? 1 : 0);
                    mActionButtonType = 3;//章节立即购买
                }
            }
            mActionButton.setTag(value);
            //前面bind数据解析出错了 这里空指针
            if (mVipChapter != null && !isBalanceEnough) {
                // Exposure code 5 is sent only when a first recharge applies and the recharge text
                // mentions it; a first recharge with other text sends nothing, and every other
                // short-balance case sends code 6.
                if (isFirstRecharge() && !isBalanceEnough() && !TextUtils.isEmpty(mRechargeExtShow)) {
                    if (mRechargeExtShow.contains(getResources().getString(R.string.first_recharge))) {
                        //首充礼包
                        togetherStatisticInfo(5, 0);
                    }
                } else {
                    //普通充值
                    togetherStatisticInfo(6, 0);
                }
            }
            mTxvActionCenter.setText(this.getResources().getString(res));
            // Applies to both charge and buy states whenever a recharge text exists.
            if (TextUtils.isEmpty(mRechargeExtShow)) {
                mTxvActionBelow.setVisibility(GONE);
            } else {
                mTxvActionBelow.setVisibility(VISIBLE);
                mTxvActionBelow.setText(mRechargeExtShow);
            }
            mActionButton.setBackgroundResource(drawRes);
        } else {
            // For a logged-out user the tag is always BUY_BUTTON_TAG_LOGIN. An active welfare
            // state selects the login-for-free text and type 0; otherwise the type is 1, which
            // later makes login resume a purchase.
            mPriceRemindView.setNoLoginState(isWholeSale());
            int res = R.string.vip_chapter_login;
            int value = BUY_BUTTON_TAG_LOGIN;
            int drawRes = R.drawable.round_btn_12dp_primary_linear1;
            if (WelfareState.getInstance().parseWelfareState() ) {
                res = R.string.vip_chapter_login_for_free;
                togetherStatisticInfo(1, 0);
                mActionButtonType = 0;
                if (mVipChapter != null && mVipChapter.getChapterInfo() != null){
                    String cid = mVipChapter.getChapterInfo().chapterId + ""; //正文cid
                    TogetherStatistic.statisticReaderSigninenter(mQDBookId + "", cid);
                }
            } else {
                togetherStatisticInfo(2, 0);
                mActionButtonType = 1;
            }

            mTxvActionCenter.setText(this.getResources().getString(res));
            mActionButton.setTag(value);
            drawRes = R.drawable.round_btn_12dp_primary_linear1;
            mActionButton.setBackgroundResource(drawRes);
        }


        // Runs for both login states, after the button text has been set.
        if (mIsMember) {
            if (!isFirstRecharge()) {
                ViewUtils.setCrownBtnDrawable(mTxvActionCenter);
            }
        }
    }

    /**
     * Store it before a purchase starts; startBuyChapter reads this field when it calls BuyApi.
     */
    public void setAlgInfo(String mAlgInfo) {
        this.mAlgInfo = mAlgInfo;
    }

    /**
     * 解析自动弹起登陆页
     */
    private void parseAutoShowLoginUI() {
        //是否弹过登陆页
        boolean isUserBack = WelfareState.getInstance().getWelfareLoginShow();

        if (isUserBack) {
            return;
        }

        boolean isNewUser = WelfareState.getInstance().getHasReceiveWelfare() == 0;
        boolean isFirstReading = FirstStartUtils.getIsFirstReadingStart();
        // 是否书籍女生频道
        boolean isBookGirl = QDChapterManager.getInstance(mQDBookId).isChannelGirl();
        boolean isLogin = !QDUserManager.getInstance().isLogin();

        //新用户是否第一次读书 是否是女频
        if (isNewUser && isFirstReading && isBookGirl && isLogin && mPageViewCallBack != null) {
            ((IBuyPageViewCallBack) mPageViewCallBack).goToLogin(true);
        }
    }

    /**
     * Both statistic helpers do nothing without a page item, because they report its chapter id.
     */
    private void togetherStatisticInfo(int modulStatisticInfo, int reason) {
        if (this.mPageItem != null)
            TogetherStatistic.statisticShowVipChapterInfo(this.mQDBookId, this.mPageItem.getChapterId(), modulStatisticInfo, reason);
    }

    private void togetherStatisticClick(int modulClickStatisticInfo, int reason) {
        if (this.mPageItem != null)
            TogetherStatistic.statisticClickVipChapterInfo(this.mQDBookId, this.mPageItem.getChapterId(), modulClickStatisticInfo, reason);
    }


    /**
     * Null when initHeaderView skipped the header in scroll-flip mode.
     */
    public QDHeaderView getmHeaderView() {
        return mHeaderView;
    }
}
