/*
 * Renders the purchase page for a paid chapter into a canvas-drawn reader page and turns touches
 * on it into buy, recharge, login, auto-buy and membership actions. drawBuy parses the chapter
 * JSON into mVipChapter and picks the disabled or enabled layout. bindView then sets prices,
 * buttons and optional panels, and the root view, inflated without a parent, is measured, laid out
 * and drawn at the canvas size. Because the page is only drawn, onTouchEvent hit-tests clickViews
 * through RealFlipTouchDelegate, which calls back onClick. Book and chapter ids stored in
 * QDVipChapterFlagManager survive a login or recharge so a later bindView can resume the purchase.
 * onDestroy must run to unregister from the bus and stop the refresh handlers.
 */
package com.jaltelio.QDReader.readerengine.view.buy;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.bll.manager.QDVipChapterFlagManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.util.AntiShakeUtils;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.Big5Encode;
import com.jaltelio.QDReader.framework.core.tool.TouchUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.ReaderStatistic;
import com.jaltelio.QDReader.readerengine.api.ChargeApi;
import com.jaltelio.QDReader.readerengine.callback.IRefreshScreenCallBack;
import com.jaltelio.QDReader.readerengine.event.EventChapterBanlanceEnough;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.utils.FirstStartUtils;
import com.jaltelio.QDReader.readerengine.utils.ViewUtils;
import com.jaltelio.QDReader.readerengine.view.PriceRemindView;
import com.jaltelio.QDReader.readerengine.view.RealFlipTouchDelegate;
import com.jaltelio.QDReader.readerengine.view.VoucherAndMemberRemindView;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.jaltelio.QDReader.readerengine.widget.HxCheckBox;
import com.daltetix.common.TimeFormatUtils;
import com.daltetix.http.model.subscribtion.BookInfoBean;
import com.daltetix.http.model.subscribtion.VipChapter;
import com.daltetix.login.user.QDUserManager;
import com.rentevia.HibridgeManager;
import com.rentevia.Plugin;
import com.rentevia.PluginType;
import com.rentevia.plugin.AbstractMemberShipPlugin;
import com.ixlefen.library.widgets.event.ShowBookEvent;
import com.ixlefen.library.widgets.svgimageview.HxSvgImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * read book buy chapter
 */

public class QDReaderBuyView2Publish extends QDReaderBuyBaseView implements View.OnClickListener {
    /**
     * Tags stored on the action button and read back by goOnClick. goOnClick checks login first
     * and then compares the tag only with the charge value, so a logged-in click with any other
     * tag, including the login tag 99, starts a purchase.
     */
    private static final int BUY_BUTTON_TAG_LOGIN = 99;
    private static final int BUY_BUTTON_TAG_CHARGE = -1;
    private static final int BUY_BUTTON_TAG_NORMAL = 0;
    /**
     * Kinds of ColorChange entries used by setTextColor. init only adds text entries, so the
     * background kind is never hit by the views registered here.
     */
    private static final int COLOR_CHANGE_TYPE_TEXTVIEW = 0;
    private static final int COLOR_CHANGE_TYPE_BG = 1;
    /**
     * Message codes handled by mRefreshHandler: a one-shot redraw, a redraw loop every 100 ms, and
     * a buy that waits until the root view carries a chapter id.
     */
    private static final int MESSAGE_REFRESHDATA = 0;
    private static final int MESSAGE_REFRESHLOADING = 1;
    private static final int MESSAGE_CLICK_BUY = 2;
    private static final long TIME_SPAN = 400;
    private View mRootView;
    private View mDisableRootView, mEnableRootView;
    private ViewStub mDisableViewStub;

    private TextView mTxvChapterName, mTxvChapterContent;
    private LinearLayout mLLExplain;
    private View mActionButton;
    private View mLayoutAutoBuy;
    private TextView mTxvActionCenter, mTxvActionBelow;
    private TextView mTxvAutoBuy;
    private HxCheckBox mAutoBuyCheckBox;
    private LinearLayout mLLSubscribe;
    private View mFirstRechargeRoot;
    private View mAdRoot;
    private ViewStub mViewStubAd;
    private ViewStub mViewStubFirstCharge;
    private ViewStub mViewStubVoucherMember;
    private QuickChargeView mQuickChargeView;
    private View mTipsQuestion;
    private TextView mTvExplain;
    private TextView mTvExplainPublish;
    private TextView mSubscribeIntoTv;
    private View mTvFirstChargeTag;
    private PriceRemindView mPriceRemindView;

    private VoucherAndMemberRemindView mVoucherMemberLayout;

    /**
     * Parsed again from the JSON on every drawBuy. It stays null until the first successful parse,
     * and most helpers check for that before reading it.
     */
    private VipChapter mVipChapter;

    /**
     * Every view the touch delegate may hit-test, including views inflated later from stubs. Adds
     * elsewhere are guarded with contains so a view is not listed twice across repeated binds.
     */
    private ArrayList<View> clickViews = new ArrayList<>();
    private ArrayList<ColorChange> colorViews = new ArrayList<>();

    private Activity mActivity;

    private TextView mTvTips;

    /**
     * Recharge promotion text from ChargeApi.maxFirstRecharge, set in bindView. It feeds the
     * first-recharge panel and the line under the action button, and decides between click
     * statistic 5 and 6.
     */
    private String mRechargeExtShow;
    /**
     * Copied from the chapter data in bindView; only the value 1 counts as first recharge.
     */
    private int mIsFirstRecharge;

    private boolean mIsSeriesBook = false;

    private Big5Encode big5Encode;
    private Handler handler = new Handler();

    private long sLastClickTime = 0;

    //用于记录上次进入章节的ID
    private long mLastQDChapterId = -1;

    private BuyViewListener mBuyViewListener;
    private final ReaderBuyPagePresenter mReaderBuyPagePresenter;

    private IRefreshScreenCallBack mRefreshScreenCallBack;
    private RealFlipTouchDelegate mRealFlipTouchDelegate;
    /**
     * Gates the redraws in mRefreshHandler. A click sets it to true, each touch copies the
     * delegate's value, and a finished countdown sets it to false.
     */
    private boolean canRefresh = true;

    private int mOpenMemberType = 0;
    /**
     * Set by refreshActionButton: 0 login for free, 1 login, 2 whole-book buy, 3 chapter buy.
     * goOnClick reads it to pick click statistics and to decide whether a purchase should follow
     * the login.
     */
    private int mActionButtonType = 0;

    /**
     * True while the 48-chapter countdown has been started for the current chapter. It blocks a
     * restart on each redraw and is cleared by a chapter change or when the countdown reaches
     * zero.
     */
    private boolean mHasRefresh48ChapterCountdown;

    /**
     * Field initializers run after super and before this body, so mIReaderBuyPageView and
     * mRefreshHandler already exist when the presenter attaches. The presenter receives the same
     * clickViews list object that init fills afterwards. init must run before the touch delegate
     * handles any event.
     */
    public QDReaderBuyView2Publish(Activity context, long qdBookId, QDReaderUserSetting userSetting, IRefreshScreenCallBack refreshScreenCallBack, BuyViewListener buyViewListener) {
        super(qdBookId, userSetting, refreshScreenCallBack);

        mActivity = context;
        mBuyViewListener = buyViewListener;
        mRefreshScreenCallBack = refreshScreenCallBack;
        big5Encode = new Big5Encode(mActivity);
        // Keeps the default false when the base class has no book.
        mIsSeriesBook = mBook != null ? mBook.isSeriesBook() : mIsSeriesBook;

        mReaderBuyPagePresenter = new ReaderBuyPagePresenter(true, clickViews);
        BusProvider.getInstance().register(this);
        mReaderBuyPagePresenter.attachView(mIReaderBuyPageView, qdBookId);

        init();
        mRealFlipTouchDelegate = new RealFlipTouchDelegate();
        mRealFlipTouchDelegate.setOnClickListener(this);
    }

    @Override
    public void setTypeface(Typeface mRegularTypeFace) {
        mTxvChapterContent.setTypeface(mRegularTypeFace);
        mTxvChapterName.setTypeface(mRegularTypeFace);
    }

    /**
     * Inflates the layout without a parent, caches its views, and registers the views that are
     * always present for colour changes and hit-testing.
     */
    private void init() {
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.v5_text_read_buy2_publish, null);

        mEnableRootView = mRootView.findViewById(R.id.enableRoot);
        mDisableViewStub = (ViewStub) mRootView.findViewById(R.id.disable_stub);

        mTxvChapterName = (TextView) mRootView.findViewById(R.id.text_read_buy_chaptername);
        mTxvChapterContent = (TextView) mRootView.findViewById(R.id.text_read_buy_chapter);
        mLLExplain = (LinearLayout) mRootView.findViewById(R.id.ll_explain);
        mTvExplain = (TextView) mRootView.findViewById(R.id.tv_explain);
        mTvExplainPublish = (TextView) mRootView.findViewById(R.id.tv_explain_publish);
        mActionButton = (View) mRootView.findViewById(R.id.text_read_action_btn);
        mTxvActionCenter = (TextView) mRootView.findViewById(R.id.text_read_action_center_tv);
        mTxvActionBelow = (TextView) mRootView.findViewById(R.id.text_below_read_action_center_tv);
        mLayoutAutoBuy = mRootView.findViewById(R.id.text_read_buy_autobuy_layout);
        mTxvAutoBuy = (TextView) mRootView.findViewById(R.id.text_read_buy_other_autobuy_text);
        mAutoBuyCheckBox = (HxCheckBox) mRootView.findViewById(R.id.text_read_buy_other_autobuy_checkbox);
        // The checkbox is forced visible here and again in refreshAutoBuyLayout; whether the row
        // shows is controlled by mLayoutAutoBuy.
        mAutoBuyCheckBox.setVisibility(View.VISIBLE);

        mLLSubscribe = (LinearLayout) mRootView.findViewById(R.id.ll_subscribe);
        mQuickChargeView = (QuickChargeView) mRootView.findViewById(R.id.quick_charge_view);
        mQuickChargeView.setLLBalanceVisible(false);
        mTvFirstChargeTag = mRootView.findViewById(R.id.tv_first_charge_tag);
        mViewStubAd = (ViewStub) mRootView.findViewById(R.id.view_stub_ad);
        mViewStubFirstCharge = (ViewStub)mRootView.findViewById(R.id.view_stub_first_recharge);
        mViewStubVoucherMember = (ViewStub)mRootView.findViewById(R.id.view_stub_voucher_member);

        mViewStubNewMember = (ViewStub) mRootView.findViewById(R.id.view_stub_new_member);

        mSubscribeIntoTv = (TextView) mRootView.findViewById(R.id.subscribe_into_tv);
        mSubscribeIntoTv.setOnClickListener(this);

        mTvTips = (TextView) mRootView.findViewById(R.id.tv_tips);

        mTipsQuestion = mRootView.findViewById(R.id.tips_question);

        mTipsQuestion.setVisibility(View.GONE);

        String[] primaryLineGradient = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).primaryLinear1;
        HxColorUtlis.updateShapeGradientColor(mActionButton, primaryLineGradient);

        // Series books never show the auto-buy row; refreshAutoBuyLayout applies the same rule on
        // every bind.
        if (mIsSeriesBook) {
            mRootView.findViewById(R.id.text_read_buy_autobuy_layout).setVisibility(View.GONE);
        }

        if(getIsPublication()){
            mTvExplain.setText(ApplicationContext.getInstance().getResources().getString(R.string.vip_explain_publication));
        }
        mPriceRemindView = (PriceRemindView) mRootView.findViewById(R.id.price_remind);

        colorViews.add(new ColorChange(COLOR_CHANGE_TYPE_TEXTVIEW, mTxvChapterName));
        colorViews.add(new ColorChange(COLOR_CHANGE_TYPE_TEXTVIEW, mTxvChapterContent));

        clickViews.add(mActionButton);
        clickViews.add(mLayoutAutoBuy);
        clickViews.add(mAutoBuyCheckBox);
        clickViews.add(mPriceRemindView.findViewById(R.id.iv_member_question));
        clickViews.add(mSubscribeIntoTv);
        // The quick-charge view supplies three buttons at indices 0 to 2; onClick maps them to
        // statistics 7, 8 and 9.
        for (int i = 0; i < 3; i++) {
            clickViews.add(mQuickChargeView.getQuickChargeBtn(i));
        }

        // Runs during construction, before any chapter data has been drawn.
        loadLimitFreeTicket();
        parseAutoShowLoginUI();
    }
    
    /**
     * The ad stub is handled by the presenter and needs chapter data, so nothing happens before
     * the first drawBuy.
     */
    private void checkInflateAdLayout(){
        if(mVipChapter == null){
            return;
        }
        mReaderBuyPagePresenter.checkInflateAdLayout(mViewStubAd, mVipChapter, null);
    }

    /**
     * A ViewStub can be inflated only once, so the root is cached after the first inflate and
     * later binds only update the text. The panel is hidden whenever either condition fails, for
     * example after the balance no longer covers the price.
     */
    private void checkInflateRechargeLayout(){
        if(isFirstRecharge() && isBalanceEnough()){
            if(null == mFirstRechargeRoot){
                mFirstRechargeRoot = mViewStubFirstCharge.inflate();
                View viewById = mFirstRechargeRoot.findViewById(R.id.rl_first_recharge);
                if(!clickViews.contains(viewById)){
                    clickViews.add(viewById);
                }
            }
            TextView tvShow = mFirstRechargeRoot.findViewById(R.id.tv_first_charge_center);
            tvShow.setText(mRechargeExtShow);
        }else{
            if(mFirstRechargeRoot != null){
                mFirstRechargeRoot.setVisibility(View.GONE);
            }
        }
    }

    private ViewStub mViewStubNewMember;
    private View mBuyMemberRoot;

    /**
     * The stub is inflated on the first call and the panel is hidden at the start of each call. It
     * is shown again only when the chapter's super-member info has showStatus 1.
     */
    private void initNewMemberBView(){
        if(mBuyMemberRoot == null){
            mBuyMemberRoot = mViewStubNewMember.inflate();
        }
        mBuyMemberRoot.setVisibility(View.GONE);
        if(mVipChapter != null && mVipChapter.getSuperMemberInfo() != null
                && mVipChapter.getSuperMemberInfo().showStatus == 1){

            TextView textView = mBuyMemberRoot.findViewById(R.id.bt_text);
            TextView textView1 = mBuyMemberRoot.findViewById(R.id.bt_text1);

            // The button text is split on a vertical bar: "A|B" puts A on the first line and shows
            // B on the second, while "A" alone hides the second line.
            String[] split = mVipChapter.getSuperMemberInfo().btnStr.split("\\|");
            textView.setText(split != null && split.length > 0 ? split[0] : "");
            if(split != null && split.length > 1){
                textView1.setText(split[1]);
                textView1.setVisibility(View.VISIBLE);
            } else {
                textView1.setVisibility(View.GONE);
            }

            String[] colors = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).primaryLinear1;
            mBuyMemberRoot.setVisibility(View.VISIBLE);
            LinearLayout linearLayout = mBuyMemberRoot.findViewById(R.id.lin_new_member);
            HxColorUtlis.updateShapeGradientColor(linearLayout, colors);

            // When the coupon plugin is present and reports success, the bubble is shown with the
            // theme's first two gradient colours. A failure leaves the bubble as it is.
            if(mVipChapter.getSuperMemberInfo().isQualifyFallMemberCoupon == 1){
                Plugin memberShipCoupon = HibridgeManager.getInstance().getPlugin(PluginType.MEMBERSHIPCOUPON);
                if(memberShipCoupon != null){
                    AbstractMemberShipPlugin memberShipPlugin = (AbstractMemberShipPlugin) memberShipCoupon;
                    memberShipPlugin.hasCouponCardPoppedUp(new AbstractMemberShipPlugin.MemberShipCouponCallback() {
                        @Override
                        public void onSuccess() {
                            LinearLayout llBubble = mBuyMemberRoot.findViewById(R.id.ll_bubble);
                            llBubble.setVisibility(View.VISIBLE);
                            HxSvgImageView bg = (HxSvgImageView) llBubble.findViewById(R.id.bg);
                            if(colors != null && colors.length >= 2){
                                bg.setGradientColor(colors[0], colors[1]);
                            }
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                }
            }

            String color = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).primary1;
            // Type 2 switches the member button to an outlined style, with its texts in the
            // theme's primary colour.
            if(mVipChapter.getSuperMemberInfo().type == 2){
                linearLayout.setBackgroundResource(R.drawable.round_stroke_ff6188_22dp);
                textView.setTextColor(Color.parseColor(color));
                textView1.setTextColor(Color.parseColor(color));

                TextView bt_coupon = mBuyMemberRoot.findViewById(R.id.bt_coupon);
                bt_coupon.setTextColor(Color.parseColor(color));
            }

            // Type 1 instead restyles the visible buy button: a 0.5 dp stroke in the primary
            // colour with matching text. This runs after bindView has applied the gradient, so it
            // overrides it.
            if(mActionButton.getVisibility() == View.VISIBLE && mVipChapter.getSuperMemberInfo().type == 1){
                mActionButton.setBackgroundResource(R.drawable.round_stroke_ff6188_22dp);
                //变更文字颜色为选中色
                int dp2px = DpUtil.dp2px(0.5f);
                HxColorUtlis.updateStrokeColor(mActionButton, dp2px, color);
                mTxvActionCenter.setTextColor(Color.parseColor(color));
                mTxvActionBelow.setTextColor(Color.parseColor(color));
            }

            //统计Exposure
            TogetherStatistic.statisticReaderNewmemberShipenter(mVipChapter.getBookInfo().getBookId()+"",mVipChapter.getChapterInfo().chapterId+"");

            View viewById = mBuyMemberRoot.findViewById(R.id.lin_new_member);
            if(!clickViews.contains(viewById)){
                clickViews.add(viewById);
            }
        }

        // For a super member on a member-serial book whose chapter is still inside its 7-day
        // window, the tip line is filled by formatting memberSerialBookReadTimeStr with the
        // remaining time. The question icon is then registered for taps.
        if(mVipChapter.getUserInfo().isSuperMember == 1
                && mVipChapter.getChapterInfo().publishTimeCountDown7Day > 0
                && mVipChapter.getBookInfo().isMemberSerialBook == 1
                && mPriceRemindView != null){
            String format = mVipChapter.memberSerialBookReadTimeStr;
            String s = String.format(format, TimeFormatUtils.formatDuring(mVipChapter.getChapterInfo().publishTimeCountDown7Day));
            if(!TextUtils.isEmpty(s) && mTvTips != null){
                mTvTips.setText(s);
                mTvTips.setVisibility(View.VISIBLE);
            }
            mTipsQuestion.setVisibility(View.VISIBLE);
            View viewById = mPriceRemindView.findViewById(R.id.tips_question);
            if(viewById != null && !clickViews.contains(viewById)){
                clickViews.add(viewById);
            }
        }
        // A free balance together with a running publish countdown shows the 48-chapter question
        // icon; tapping it shows the unlock text in onClick.
        if(mVipChapter.getUserInfo().freeBalance > 0
                && mVipChapter.getChapterInfo().publishCountdown > 0){
            mPriceRemindView.set48Question(null);
            View viewById = mPriceRemindView.findViewById(R.id.iv_member_question1);
            if(viewById != null && !clickViews.contains(viewById)){
                clickViews.add(viewById);
            }
        }
    }

    private boolean isMember(){
        return VipChapter.isMember(mVipChapter);
    }

    /**
     * The stub is inflated once and flagged for the real-flip mode. With chapter info, the view is
     * refreshed with the presenter's book coupon, user info and credit-read info; without it, the
     * view is hidden.
     */
    private void checkInflateVoucherAndMemberRemind(){
        if(mVoucherMemberLayout == null){
            mVoucherMemberLayout = (VoucherAndMemberRemindView)mViewStubVoucherMember.inflate();
            mVoucherMemberLayout.setIsInRealFlip();
        }
        if(mVipChapter == null || mVipChapter.getChapterInfo() == null){
            mVoucherMemberLayout.setVisibility(View.GONE);
        }else{
            mVoucherMemberLayout.setBookCouponInfo(mReaderBuyPagePresenter.getBookCoupon(), mVipChapter.getUserInfo(), mBook.QDBookId, mVipChapter.getChapterInfo().getChapterId(), mVipChapter.creditReadInfo);
            mVoucherMemberLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The parameter is only null-checked and used for the chapter comparison; prices are read from
     * mVipChapter, which drawBuy passes in as the same object. Any exception is logged and leaves
     * the page partly bound.
     */
    private void bindView(VipChapter vipChapter, ChapterItem chapterItem) {
        try {
            if (vipChapter == null) {
                return;
            }
            // Stops the 100 ms redraw loop before rebinding.
            mRefreshHandler.removeMessages(MESSAGE_REFRESHLOADING);
            if(vipChapter.getChapterInfo() != null && vipChapter.getChapterInfo().chapterId != mLastQDChapterId){
                mHasRefresh48ChapterCountdown = false;
            }
            int balance = VipChapter.getAvailableBalance(mVipChapter);
            int discount = VipChapter.getDiscount(mVipChapter);
            int price = VipChapter.getActualPrice(mVipChapter);
            mEndPrice = price;
            mBalance = balance;
            // Tells subscribers whether the balance covers the actual price: a balance of 100 and
            // a price of 80 posts true, and a balance of 50 posts false.
            BusProvider.getInstance().post(new EventChapterBanlanceEnough(mBalance >= mEndPrice));

            mRechargeExtShow = ChargeApi.maxFirstRecharge(ChargeApi.mAmounts);
            mIsFirstRecharge = mVipChapter != null ? mVipChapter.getIsFirstRecharge() : 0;
            boolean login = QDUserManager.getInstance().isLogin();
            // Resumes a purchase after a recharge. If the user is logged in, now has enough
            // balance, and the stored flags match this book and chapter, the flags are cleared and
            // the chapter is bought. The rest of the binding is skipped.
            if (login && price <= balance && QDVipChapterFlagManager.isGotoCharge() && mBook != null
                    && QDVipChapterFlagManager.getChargedBookId() == mBook.QDBookId
                    && QDVipChapterFlagManager.getChargedChapterId() == chapterItem.ChapterId) {
                QDVipChapterFlagManager.clearFlags();
                startBuyChapter(false, 3, chapterItem.ChapterId, true);
                return;
            }

            boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
            mTxvAutoBuy.setTextColor(getResources().getColor(isNight ? R.color.read_menu_text_color_night : R.color.color_1A1B1C));

            // Both refresh calls need mBalance and mEndPrice, which are set just above.
            refreshAutoBuyLayout();
            refreshActionButton(login, price, balance, discount);

            checkInflateAdLayout();
            checkInflateRechargeLayout();
            checkInflateVoucherAndMemberRemind();

            // Reapplies the theme gradient after refreshActionButton has set a plain background
            // resource. initNewMemberBView runs later, so its outlined style wins for type 1.
            String[] primaryLineGradient = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).primaryLinear1;
            HxColorUtlis.updateShapeGradientColor(mActionButton, primaryLineGradient);

            initNewMemberBView();

            if (mPriceRemindView != null) {
                mPriceRemindView.refreshStyle();
            }

            if (mAutoBuyCheckBox != null) {
                mAutoBuyCheckBox.refresh();
            }
            mReaderBuyPagePresenter.setPriceRemindViewData(mPriceRemindView, mVipChapter);

            // Starts the countdown once per chapter; the flag keeps every later redraw of the same
            // chapter from resetting it.
            if(VipChapter.is48Chapter(mVipChapter) && !mHasRefresh48ChapterCountdown){
                mHasRefresh48ChapterCountdown = true;
                mReaderBuyPagePresenter.resetPublishCountdown(mVipChapter.getChapterInfo().publishCountdown);
                refresh48Chapter();
            }

            // Records 0 when chapter info is missing.
            mLastQDChapterId = mVipChapter.getChapterInfo() != null ? mVipChapter.getChapterInfo().getChapterId() : 0;

            // Resumes after a login started from this page. goOnClick sets the subscribe flag only
            // for the plain login button (type 1), so the purchase follows only in that case;
            // otherwise the flags are just cleared.
            if (login && QDVipChapterFlagManager.isGotoLogin() && mBook != null
                    && QDVipChapterFlagManager.getChargedBookId() == mBook.QDBookId
                    && QDVipChapterFlagManager.getChargedChapterId() == chapterItem.ChapterId) {

                if (QDVipChapterFlagManager.getNeedSubscribe()) {
                    QDVipChapterFlagManager.clearFlags();
                    Logger.d("QDBuyPageView", "Directly Download After Charge.");
                    startBuyChapter(false, 3, chapterItem.ChapterId, true);
                } else {
                    QDVipChapterFlagManager.clearFlags();
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Asks the presenter to tick the 48-chapter unlock countdown. It does nothing without an
     * unlock string, or when the countdown flag has been cleared.
     */
    private void refresh48Chapter(){
        if(mVipChapter == null || TextUtils.isEmpty(mVipChapter.chapterUnlockStr)){
            return;
        }
        //倒计时已关闭时不再刷新
        if(!mHasRefresh48ChapterCountdown){
            return;
        }
        mReaderBuyPagePresenter.refresh48Chapter(mVipChapter.chapterUnlockStr, getChapterId(), new ReaderBuyPagePresenter.CountDownCallback() {
            @Override
            public void onCountDown(long time) {
                // Each positive tick requests a redraw. A tick of zero or less stops redraws and
                // clears the flag, so the next bindView of a 48-chapter resets the countdown.
                if (time > 0) {
                    canRefresh = true;
                    mRefreshHandler.sendEmptyMessage(MESSAGE_REFRESHDATA);
                } else {
                    canRefresh = false;
                    mHasRefresh48ChapterCountdown = false;
                }
            }
        });
    }

    /**
     * Switches between the whole-sale view, which shows only the publish explanation, and the
     * chapter view, which shows the summary and explanation and moves the chapter name to the
     * top-start corner.
     */
    private void resetBookView() {
        if (isWholeSale()) {
            mTxvChapterContent.setVisibility(View.GONE);
            mLLExplain.setVisibility(View.GONE);
            mTvExplainPublish.setVisibility(View.VISIBLE);
        } else {
            mTxvChapterContent.setVisibility(View.VISIBLE);
            mLLExplain.setVisibility(View.VISIBLE);
            mTvExplainPublish.setVisibility(View.GONE);
            // 拓宽章节名显示范围
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTxvChapterName.getLayoutParams();
            layoutParams.topMargin = DpUtil.dp2px(getResources().getDimension(R.dimen.xlength_70));
            mTxvChapterName.setGravity(Gravity.TOP | Gravity.START);
            mTxvChapterName.setLayoutParams(layoutParams);
        }
    }

    /**
     * Reached from the touch delegate for hit-tested views, and directly as the listener of
     * mSubscribeIntoTv. Repeated clicks are filtered by AntiShakeUtils, and the action button is
     * also guarded by TouchUtil.
     */
    @Override
    public void onClick(View v) {
        if (AntiShakeUtils.isInvalidClick(v)) return;
        int id = v.getId();
        // Re-enables redraws, which a countdown may have turned off, so the click's effect can
        // appear.
        canRefresh = true;

        if (id == R.id.quick_charge_one || id == R.id.quick_charge_two || id == R.id.quick_charge_other) {
            mQuickChargeView.onClick(v);

            if (id == R.id.quick_charge_one) {
                togetherStatisticClick(7, 0);
            } else if (id == R.id.quick_charge_two) {
                togetherStatisticClick(8, 0);
            } else if (id == R.id.quick_charge_other) {
                togetherStatisticClick(9, 0);
            }
            return;
        }
        // Tapping the row flips the checkbox, stores the new auto-buy setting for the book, and
        // requests a redraw.
        if (id == R.id.text_read_buy_autobuy_layout) {
            try {
                boolean checked = mAutoBuyCheckBox.isChecked();
                mAutoBuyCheckBox.setChecked(!checked);

                QDBookManager.getInstance().updateBookAutoBugNextChapterSet(mBook.QDBookId, mAutoBuyCheckBox.isChecked());
                ReaderStatistic.statisticAutoBuyChange("" + mBook.QDBookId, "" + mRootView.getTag(), mAutoBuyCheckBox.isChecked());
                mRefreshHandler.sendEmptyMessage(MESSAGE_REFRESHDATA);

                togetherStatisticClick(17, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.text_read_buy_other_autobuy_checkbox) {
            QDBookManager.getInstance().updateBookAutoBugNextChapterSet(mBook.QDBookId, mAutoBuyCheckBox.isChecked());
            ReaderStatistic.statisticAutoBuyChange("" + mBook.QDBookId, "" + mRootView.getTag(), mAutoBuyCheckBox.isChecked());
            mRefreshHandler.sendEmptyMessage(MESSAGE_REFRESHDATA);
        } else if (id == R.id.text_read_action_btn) {
            if (TouchUtil.isFastTouch()) {
                return;
            }
            // The tag is the Integer set by refreshActionButton; a button never bound has a null
            // tag and is ignored.
            if (v.getTag() != null) {
                goOnClick((Integer) v.getTag());
            }
        } else if (id == R.id.rl_ad) {
            mReaderBuyPagePresenter.onRealFlipClick(v);
        } else if(id == R.id.rl_first_recharge){
            togetherStatisticClick(5, 0);
            goToCharge();
        } else if(id == R.id.iv_member_question){
            BusProvider.getInstance().post(new QDReaderEvent(181));
        } else if (id == R.id.rl_buy_member) {
            //点击后跳到会员权益详情页
            BusProvider.getInstance().post(new QDReaderEvent(189));
            if (mVipChapter != null && mVipChapter.getBookInfo() != null) {
                TogetherStatistic.statisticReaderBenefitpackageClick(mVipChapter.getBookInfo().getBookId(), VipChapter.is48Chapter(mVipChapter) ? 1 : 0);
            }
        } else if(id == R.id.lin_new_member){
            //点击后跳到会员权益详情页
            BusProvider.getInstance().post(new QDReaderEvent(189));
            TogetherStatistic.statisticReaderNewmembershipenterA(""+mVipChapter.getBookInfo().getBookId(), ""+mVipChapter.getChapterInfo().chapterId);
        }else if(id == R.id.tips_question){
            HXToast.showShortToast("本章为7天内更新章节，暂不支持会员免费");
        }else if(id == R.id.iv_member_question1){
            // Fills the chapter's unlock format with the remaining publish countdown converted to
            // minutes.
            HXToast.showShortToast(String.format(mVipChapter.chapterUnlockStr, TimeFormatUtils.convertCountDownTimeToMinute(mVipChapter.getChapterInfo().publishCountdown)));
        }else if(id == R.id.subscribe_into_tv){
            showSubscribeInfo();
        }
    }

    /**
     * Returns 0 when there is no chapter data.
     */
    private long getChapterId(){
        return mVipChapter != null  && mVipChapter.getChapterInfo() != null ?
                mVipChapter.getChapterInfo().getChapterId() : 0;
    }

    //查看购物券是否可以使用 并且使用
    private void exchangeTicket(String couponId, String detailId, String bookId) {
        mReaderBuyPagePresenter.exchangeTicket(couponId, detailId, bookId);
        QDLog.e("buyPage:", "exchangeTicket:  " + this);
    }

    //更新限免券的个数
    private void loadLimitFreeTicket() {
        mReaderBuyPagePresenter.loadLimitFreeTicket();
    }

    @Subscribe
    public void handleReaderEvent(QDReaderEvent event) {
        Object[] objects = event.getParams();
        long customId = event.getChapterId();
        switch (event.getEventId()) {
            case 155:
                int code = (int) objects[0];
                boolean isFirst = (boolean) objects[1];

                if (!isFirst && QDUserManager.getInstance().isLogin() && mBuyViewListener != null && mVipChapter != null) {
                    mBuyViewListener.buySuccess(customId);
                }
                goOnClick(code);
                break;
            case 156:
                if (mBuyViewListener != null && mVipChapter != null) {
                    mBuyViewListener.buySuccess(customId);
                }
                break;
            case 157:
                goOnClick((int) objects[0]);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 10)
    public void handleShowBookEvent(ShowBookEvent showBookEvent) {
        if (showBookEvent.getEventId() == 3) {
            exchangeTicket(showBookEvent.getCounponId(), showBookEvent.getDetailId(), showBookEvent.getBookId());
            //消费事件
            BusProvider.getInstance().cancelEventDelivery(showBookEvent);
        }
    }

    /**
     * When logged out, stores the book (-1000 when there is none) and the chapter from the root
     * tag and opens login, so bindView can continue afterwards. When logged in, any code other
     * than the charge tag buys the tagged chapter, and the charge tag opens recharge.
     */
    private void goOnClick(int code) {
        if (!QDUserManager.getInstance().isLogin()) {//登陆
            QDVipChapterFlagManager.setChargedBookId(mBook == null ? -1000 : mBook.QDBookId);
            QDVipChapterFlagManager.setChargedChapterId((Long) mRootView.getTag());
            QDVipChapterFlagManager.setGotoLogin(true);
            QDVipChapterFlagManager.setOpenPresent(false);
            QDVipChapterFlagManager.setNeedSubscribe(mActionButtonType == 1);//订阅后立即下载
            mBuyViewListener.goToLogin(true);
            if(mVipChapter!=null&&mVipChapter.getChapterInfo()!=null&&mVipChapter.getBookInfo()!=null){
                String chapterid=mVipChapter.getChapterInfo().chapterId+"";
                TogetherStatistic.statisticReaderSigninenterA(mVipChapter.getBookInfo().getBookId()+"",chapterid);
            }
            if (mActionButtonType == 0) {//登录免费读
                togetherStatisticClick(1, 0);
            } else if (mActionButtonType == 1) {
                togetherStatisticClick(2, 0);
            }
        } else if (code != BUY_BUTTON_TAG_CHARGE) {//购买
            startBuyChapter(false, 3, (Long) mRootView.getTag(), false);
            if (mActionButtonType == 2) {//全本购买
                togetherStatisticClick(3, 0);
            } else if (mActionButtonType == 3) {//章节购买
                togetherStatisticClick(4, VipChapter.is48Chapter(mVipChapter) ? 1 : 0);
            }
        } else {//充值
            goToCharge();

            // A recharge whose promotion text contains the first-recharge string is counted as
            // statistic 5, any other as 6, matching the exposures logged in refreshActionButton.
            if(!TextUtils.isEmpty(mRechargeExtShow) && mRechargeExtShow.contains(getResources().getString(R.string.first_recharge))) {
                togetherStatisticClick(5, 0);
            }else{
                togetherStatisticClick(6, 0);
            }
        }
    }

    /**
     * Sets the flags that the check at the top of bindView reads after the user returns: the same
     * book and chapter plus enough balance trigger an automatic purchase.
     */
    private void goToCharge(){
        QDVipChapterFlagManager.setChargedBookId(mBook == null ? -1000 : mBook.QDBookId);
        QDVipChapterFlagManager.setChargedChapterId((Long) mRootView.getTag());
        QDVipChapterFlagManager.setGotoCharge(true);
        QDVipChapterFlagManager.setOpenPresent(false);

        mBuyViewListener.goToCharge("BuyChapter");
        ReaderStatistic.statisticCharge("" + mBook.QDBookId, "" + mRootView.getTag());
        TogetherStatistic.statisticRecharge("" + mBook.QDBookId, "" + mRootView.getTag());
    }

    /**
     * Set through setAlgInfo and sent with each single-chapter purchase.
     */
    private String mAlgInfo;
    /**
     * Actual price and available balance from the last bindView; the auto-buy row, the recharge
     * panel and the balance checks compare them.
     */
    private int mEndPrice;
    private int mBalance;

    /***
     * 购买章节
     */
    private void startBuyChapter(boolean isAutoSingleBuy, int batchBuy, final long chapterId, final boolean isCharge) {
        if (mVipChapter == null) return;
        if (mBook == null) {
            return;
        }
        BusProvider.getInstance().post(new QDReaderEvent(171));
        mBuyViewListener.buyLoading();
        boolean isWholeSale = isWholeSale();
        if (!isWholeSale) {
            QDBookManager.getInstance().updateBookAutoBugNextChapter(mBook.QDBookId, mAutoBuyCheckBox.isChecked());
        }

        String chapterIDs = null;
        // A chapter id of -1 leaves the id string null.
        if (chapterId != -1) {
            chapterIDs = chapterId + "";
        }

        final String finalChapterID = chapterIDs;
        BuyApi.BuyListener buyListener = new BuyApi.BuyListener() {
            @Override
            public void onSuccess(String result) {
                // Event 172 is posted on success unless the book manager reports the book as
                // JingPai; on error it is always posted.
                if (!QDBookManager.getInstance().isJingPaiBookByQDBookId(mBook.QDBookId)) {
                    BusProvider.getInstance().post(new QDReaderEvent(172));
                }
                mBuyViewListener.buySuccess(chapterId);

                // A stored notify setting that starts with "2" is changed to "1", and the new-user
                // no-balance alarm is cancelled.
                String show = QDConfig.getInstance().GetSetting("SettingNewuserNoBalanceNotify", "0");
                if (show.startsWith("2")) {
                    QDConfig.getInstance().SetSetting("SettingNewuserNoBalanceNotify", "1");
                    mBuyViewListener.cancelNewUserNoBalanceAlarmCommon();
                }
                TogetherStatistic.statisticBuySuccess(mBook.QDBookId + "", finalChapterID + "");
            }

            @Override
            public void onError(int error, String msg) {
                BusProvider.getInstance().post(new QDReaderEvent(172));
                mBuyViewListener.buyError();
                Log.e("QDBuy", "error code = " + error);
                // Error -99819 is turned into event 306; any other error shows the server message
                // as a long centred toast. The screen is redrawn in both cases.
                if (error == -99819) {
                    BusProvider.getInstance().post(new QDReaderEvent(306));
                } else {
                    QDToast.showAtCenter(mActivity, msg, Toast.LENGTH_LONG);
                }
                mRefreshScreenCallBack.onRefreshScreen();
            }
        };

        if (!isWholeSale) {
            ArrayList<String> ids = new ArrayList<>();
            ids.add(String.valueOf(chapterIDs));
            BuyApi.buyVipChapter(mActivity, mBook.QDBookId, ids, batchBuy, mAlgInfo, buyListener);
            TogetherStatistic.statisticBuyStart(mBook.QDBookId + "", chapterIDs);
        } else {
            BuyApi.buyWholeBook(mActivity, mBook.QDBookId, buyListener);
        }
    }

    private boolean isWholeSale() {
        return VipChapter.isWholeSale(mVipChapter);
    }

    /**
     * The auto-buy row shows only for a non-whole-sale, non-series book whose balance covers the
     * price. For example, balance 50 and price 30 shows it; balance 20 hides it.
     */
    private void refreshAutoBuyLayout() {
        boolean isWholeSale = isWholeSale();
        // Visible only when the book is not whole-sale, the balance covers the price, and the book
        // is not a series. The exposure statistic ignores the series check.
        boolean left =!isWholeSale ;
        boolean showStatus = mBalance >= mEndPrice;
        mLayoutAutoBuy.setVisibility(left && showStatus && !mIsSeriesBook
                ? View.VISIBLE : View.GONE);

        if (left && showStatus) {
            togetherStatisticInfo(17, 0);
        }

        mTxvAutoBuy.setVisibility(View.VISIBLE);
        mAutoBuyCheckBox.setVisibility(View.VISIBLE);
        // The checkbox mirrors the stored book setting. A checked state also writes "never" to the
        // book-count setting.
        boolean isAutoBuyCheck = checkBookState();
        mAutoBuyCheckBox.setChecked(isAutoBuyCheck);
        if (isAutoBuyCheck) {
            QDConfig.getInstance().SetSetting("SettingBuyBookCount", "never");
        }
    }

    /**
     * True only for a stored book that is not whole-sale and has AutoBuyNextChapterSet equal to 1;
     * a missing book gives false.
     */
    private boolean checkBookState() {
        BookItem currentBook = QDBookManager.getInstance().getBookByQDBookId(mBook.QDBookId);
        if(currentBook != null) {
            if (currentBook.isWholeSale()){
                return false;
            } else if(currentBook.AutoBuyNextChapterSet == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike checkBookState, a missing book gives true, and a stored book is false only when
     * whole-sale or when its setting is 0 or 2; for example, 1 gives true.
     */
    private boolean checkRealBookState() {
        BookItem currentBook = QDBookManager.getInstance().getBookByQDBookId(mBook.QDBookId);
        if(currentBook != null) {
            if (currentBook.isWholeSale()){
                return false;
            } else if(currentBook.AutoBuyNextChapterSet == 2 || currentBook.AutoBuyNextChapterSet == 0) {
                return false;
            }
        }
        return true;
    }

    private boolean isFirstRecharge(){
        return mIsFirstRecharge == 1;
    }

    private boolean isBalanceEnough(){
        return (mBalance >= mEndPrice);
    }

    /**
     * Logged in, the button title depends only on whole-sale. When the balance is short, the
     * button gets the charge tag -1 and shows either the quick-charge buttons or the common buy
     * layout, but not both. When it is enough, the button gets tag 0 and type 2 or 3. Logged out,
     * it gets tag 99 and type 0 or 1.
     */
    private void refreshActionButton(boolean login, int price, int balance, int discount) {
        mTxvActionCenter.setVisibility(View.VISIBLE);
        mQuickChargeView.setVisibility(View.GONE);
        mActionButton.setVisibility(View.VISIBLE);
        if (login) {
            boolean isBalanceEnough = price <= balance;
            int title;
            if(isBalanceEnough){
                title = isWholeSale() ? R.string.vip_whole_book_sale : R.string.vip_book_chapter;
            }else{
                title = isWholeSale() ? R.string.vip_whole_book_sale : R.string.vip_book_chapter;
            }

            boolean showCommonBuyLayout = false;
            int btnTag = BUY_BUTTON_TAG_CHARGE;
            int resId = R.drawable.round_btn_12dp_primary_linear1;
            // Example: a price of 50 and a balance of 30 gives a short balance; the quick-charge
            // view receives both values and the charge tag stays in place.
            if (!isBalanceEnough) {
                showCommonBuyLayout = ReaderBuyPageHelper.showCommonBuyLayout(mVipChapter);
                mQuickChargeView.setBuyPrice(balance, price);
                mQuickChargeView.setVisibility(showCommonBuyLayout ? View.GONE : View.VISIBLE);

                if (!showCommonBuyLayout) {
                    togetherStatisticInfo(7, 0);
                    togetherStatisticInfo(8, 0);
                    togetherStatisticInfo(9, 0);
                }
                mActionButton.setVisibility(showCommonBuyLayout ? View.VISIBLE : View.GONE);
            } else {
                btnTag = BUY_BUTTON_TAG_NORMAL;
                if (isWholeSale()) {
                    mActionButtonType = 2;
                    togetherStatisticInfo(3, 0);
                } else {
                    mActionButtonType = 3;
                    togetherStatisticInfo(4, VipChapter.is48Chapter(mVipChapter) ? 1 : 0);
                }
            }
            mActionButton.setTag(btnTag);

            // Recharge exposure uses statistic 5 for a first-recharge promotion and 6 for a plain
            // recharge, matching the click statistics in goOnClick.
            if (mVipChapter != null && !isBalanceEnough) {
                if (isFirstRecharge() && !isBalanceEnough() && !TextUtils.isEmpty(mRechargeExtShow)) {//首充
                    if(mRechargeExtShow.contains(getResources().getString(R.string.first_recharge))) {
                        togetherStatisticInfo(5, 0);
                    }
                }else {//普通充值
                    togetherStatisticInfo(6, 0);
                }
            }

            mTxvActionCenter.setText(getResources().getString(title));
            if(TextUtils.isEmpty(mRechargeExtShow)){
                mTxvActionBelow.setVisibility(View.GONE);
            }else{
                mTxvActionBelow.setVisibility(View.VISIBLE);
                mTxvActionBelow.setText(mRechargeExtShow);
            }

            mActionButton.setBackgroundResource(resId);
        } else {
            mPriceRemindView.setNoLoginState(isWholeSale());
            int tickerResId = BUY_BUTTON_TAG_LOGIN;
            int resId = R.drawable.round_btn_12dp_primary_linear1;
            int actionTitleRes = R.string.vip_chapter_login;
            // The login-for-free title is used when the welfare state allows it. Otherwise the
            // plain login title is shown, and goOnClick will follow that login with a purchase.
            if (mBook != null && WelfareState.getInstance().parseWelfareState()) {
                actionTitleRes = R.string.vip_chapter_login_for_free;
                mActionButtonType = 0;
                if (mVipChapter != null && mVipChapter.getChapterInfo() != null && mVipChapter.getBookInfo() != null) {
                    String chapterId = mVipChapter.getChapterInfo().chapterId + "";
                    TogetherStatistic.statisticReaderSigninenter(mVipChapter.getBookInfo().getBookId() + "", chapterId);
                }
                togetherStatisticInfo(1, 0);
            } else {
                //未登录展示登入并可购买按钮
                mActionButtonType = 1;
                togetherStatisticInfo(2, 0);
            }
            
            mTxvActionCenter.setText(getResources().getString(actionTitleRes));
            mActionButton.setTag(tickerResId);
            mActionButton.setBackgroundResource(resId);
        }

        // Members who are not on a first recharge get the crown drawable on the button text.
        if(isMember() && !isFirstRecharge()){
            ViewUtils.setCrownBtnDrawable(mTxvActionCenter);
        }
    }

    private Resources getResources() {
        return mActivity.getResources();
    }

    /**
     * Stops all pending refresh messages and handler callbacks, unregisters from the bus and
     * detaches the presenter; the instance should not be drawn again afterwards.
     */
    @Override
    public void onDestroy() {
        if (mRefreshHandler != null) {
            mRefreshHandler.removeMessages(MESSAGE_REFRESHDATA);
            mRefreshHandler.removeMessages(MESSAGE_REFRESHLOADING);
            mRefreshHandler.removeCallbacksAndMessages(null);
        }
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        BusProvider.getInstance().unregister(this);
        mReaderBuyPagePresenter.dettachView();
    }

    /**
     * Touches inside the inflated voucher view go straight to it. All other touches go to the
     * delegate, which hit-tests clickViews and decides whether redraws may continue.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(mVoucherMemberLayout != null && ViewUtils.checkViewPosition(event, mVoucherMemberLayout)){
            return mVoucherMemberLayout.onTouchEvent(event);
        }
        boolean touchResult = mRealFlipTouchDelegate.onTouchEvent(event, clickViews);
        canRefresh = mRealFlipTouchDelegate.isCanRefresh();
        return touchResult;
    }

    /**
     * Runs on every page draw: parses the JSON, tags the root with the chapter id, draws either
     * the disabled or the bound enabled layout at the canvas size, and logs exposure. Parse or
     * bind failures are logged, and the canvas is left unchanged.
     */
    @Override
    public void drawBuy(Canvas canvas, ChapterItem chapterItem, JSONObject jsonObject) {
        if (jsonObject == null) return;
        try {
            mVipChapter = (VipChapter) VipChapter.convertVipChapter(jsonObject.toString()).data;
            if (mVipChapter == null) return;
            if (mVipChapter.getChapterInfo() != null) {
                QDLog.e("buyPage", "drawBuy: " + mVipChapter.getChapterInfo().publishCountdown);
            }
            mRootView.setVisibility(View.VISIBLE);
            // goOnClick, goToCharge and the delayed buy message read the chapter id from this tag.
            mRootView.setTag(chapterItem.ChapterId);

            if (checkDisable(jsonObject)) {
                bindDisableState(canvas);
                return;
            }
            mEnableRootView.setVisibility(View.VISIBLE);
            if (mDisableRootView != null) {
                mDisableRootView.setVisibility(View.GONE);
            }

            BookInfoBean bookInfo = mVipChapter.getBookInfo();
            if (bookInfo != null) {
                TogetherStatistic.statisticReaderVipChapter(mVipChapter.getBookInfo().getBookId(), VipChapter.is48Chapter(mVipChapter) ? 1 : 0, VipChapter.getChapterId(mVipChapter));
            }

            // Binding comes before the chapter texts are set; bindView may instead start an
            // automatic purchase and return early, and the page is still drawn afterwards.
            bindView(mVipChapter, chapterItem);

            String chapterName = chapterItem.ChapterName;
            // Falls back to the book name when the chapter has no name.
            if (TextUtils.isEmpty(chapterName) && mBook != null) {
                chapterName = mBook.BookName;
            }

            // With the Big5 setting "1" and canUseBig true, the name is converted with this view's
            // encoder; the summary uses the draw-state manager's encoder and is converted only
            // when it is not empty.
            if ("1".equals(mUserSetting.getSettingBig5()) && mUserSetting.canUseBig()) {
                mTxvChapterName.setText(big5Encode.convertJ2F(chapterName));
            } else {
                mTxvChapterName.setText(chapterName);
            }
            String chapterContent = mVipChapter.getChapterInfo() != null ? mVipChapter.getChapterInfo().getSummary() : "";
            if ("1".equals(mUserSetting.getSettingBig5()) && mUserSetting.canUseBig() && QDDrawStateManager.getInstance().getBig5Encode() != null && !TextUtils.isEmpty(chapterContent)) {
                chapterContent = QDDrawStateManager.getInstance().getBig5Encode().convertJ2F(chapterContent);
            }
            if (isWholeSale()) {
                mTxvChapterContent.setVisibility(View.GONE);
                mLLExplain.setVisibility(View.GONE);
                // For whole-sale books, publications hide the publish explanation, and other books
                // show it.
                if(getIsPublication()){
                    mTvExplainPublish.setVisibility(View.GONE);
                }else{
                    mTvExplainPublish.setVisibility(View.VISIBLE);
                }
            } else {
                // 横版隐藏摘要
                if (mUserSetting.getSettingScreenOrientation() != Configuration.ORIENTATION_PORTRAIT) {
                    mTxvChapterContent.setLines(2);
                    mTxvChapterContent.setVisibility(View.GONE);
                } else {
                    // 竖版展示五行摘要
                    mTxvChapterContent.setLines(5);
                    mTxvChapterContent.setVisibility(View.VISIBLE);
                }

                mTxvChapterContent.setText(chapterContent);
                mLLExplain.setVisibility(View.VISIBLE);
                mTvExplainPublish.setVisibility(View.GONE);
                // 拓宽章节名显示范围
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTxvChapterName.getLayoutParams();
                layoutParams.topMargin = DpUtil.dp2px(70.0f);
                mTxvChapterName.setGravity(Gravity.TOP | Gravity.START);
                mTxvChapterName.setLayoutParams(layoutParams);
            }

            // The root view is not attached to a window, so it must be measured and laid out at
            // the canvas size before draw renders it.
            mRootView.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.EXACTLY));
            mRootView.layout(0, 0, canvas.getWidth(), canvas.getHeight());
            mRootView.draw(canvas);

            if (mVipChapter != null && mBook != null) {
                try {
                    TogetherStatistic.statistic48VipChapterExposure(mBook.QDBookId, getChapterId(), VipChapter.is48Chapter(mVipChapter) ? 1 : 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            Logger.exception(e);
        }

    }

    /**
     * Applies the colour to each registered text view. A background entry holding the action
     * button ends the loop, so any entries after it are skipped.
     */
    @Override
    public void setTextColor(int color) {
        for (ColorChange colorChange : colorViews) {
            switch (colorChange.type) {
                case COLOR_CHANGE_TYPE_TEXTVIEW:
                    ((TextView) colorChange.view).setTextColor(color);
                    break;
                case COLOR_CHANGE_TYPE_BG:
                    if (colorChange.view == mActionButton) {
                        return;
                    }
                    colorChange.view.setBackgroundColor(color);
                    break;
            }
        }

    }

    /**
     * Created on the thread that builds this view and uses that thread's looper.
     * MESSAGE_REFRESHDATA either redraws now or, while redraws are blocked, keeps one retry
     * pending every second. MESSAGE_REFRESHLOADING redraws every 100 ms until removed.
     * MESSAGE_CLICK_BUY checks every 200 ms until the root view carries a chapter id and then buys
     * that chapter.
     */
    private final Handler mRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_REFRESHDATA:
                    if (canRefresh) {
                        Logger.d("data");
                        mRefreshScreenCallBack.onRefreshScreen();
                    } else {
                        Logger.d("data delay");
                        mRefreshHandler.removeMessages(MESSAGE_REFRESHDATA);
                        mRefreshHandler.sendEmptyMessageDelayed(MESSAGE_REFRESHDATA, 1000);
                    }
                    break;
                case MESSAGE_REFRESHLOADING:
                    mRefreshHandler.removeMessages(MESSAGE_REFRESHLOADING);
                    if (canRefresh) {
                        mRefreshScreenCallBack.onRefreshScreen();
                    }
                    mRefreshHandler.sendEmptyMessageDelayed(MESSAGE_REFRESHLOADING, 100);
                    break;
                case MESSAGE_CLICK_BUY:
                    if (mRootView == null || mRootView.getTag() == null) {
                        mRefreshHandler.sendEmptyMessageDelayed(MESSAGE_CLICK_BUY, 200);
                    } else {
                        try {
                            startBuyChapter(false, 3, (Long) mRootView.getTag(), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void setAlgInfo(String algInfo) {
        this.mAlgInfo = algInfo;
    }

    /**
     * Pairs a view with the kind of colour change setTextColor applies to it.
     */
    private class ColorChange {

        int type;
        View view;

        public ColorChange(int type, View view) {
            this.type = type;
            this.view = view;
        }
    }

    /**
     * Callbacks the presenter uses to update this page: refreshing the voucher panel, setting the
     * 48-chapter tip, and reporting a successful ticket exchange as a purchase of the tagged
     * chapter.
     */
    private IReaderBuyPageView mIReaderBuyPageView = new IReaderBuyPageView() {
        @Override
        public void checkInflateVoucherAndMemberRemind() {
            QDReaderBuyView2Publish.this.checkInflateVoucherAndMemberRemind();
        }

        @Override
        public void set48ChapterTips(String format) {
            if(mVipChapter == null){
                return;
            }
            // A member-serial read-time tip, set by initNewMemberBView, takes precedence, so the
            // 48-chapter tip is not written over it.
            if( !TextUtils.isEmpty(mVipChapter.memberSerialBookReadTimeStr)){
                return;
            }
            if(!TextUtils.isEmpty(format) && mTvTips != null){
                mTvTips.setText(format);
                mTvTips.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void exchangeTicketSuccess() {
            if (mBuyViewListener != null && mRootView != null && mRootView.getTag() != null) {
                mBuyViewListener.buySuccess((Long) mRootView.getTag());
            }
        }
    };


    /**
     * 绘制禁止阅读状态
     *
     * @param canvas
     */
    private void bindDisableState(Canvas canvas) {
        mEnableRootView.setVisibility(View.GONE);
        getDisableView().setVisibility(View.VISIBLE);
        // Stops the redraw loop while the disabled layout is shown.
        if (mVipChapter != null) {
            mRefreshHandler.removeMessages(MESSAGE_REFRESHLOADING);
        }

        mRootView.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.EXACTLY));
        mRootView.layout(0, 0, canvas.getWidth(), canvas.getHeight());
        mRootView.draw(canvas);
    }

    /**
     * Inflates the disabled stub on first use and reuses it afterwards, since a ViewStub inflates
     * only once.
     */
    private View getDisableView() {
        if (mDisableRootView == null) {
            mDisableRootView = mDisableViewStub.inflate();
        }

        return mDisableRootView;
    }

    /**
     * Disabled when chapterInfo.disableRead is 1 or bookInfo.disableReadForEpub is 1; for example,
     * disableRead 0 with disableReadForEpub 1 gives true. A missing data, bookInfo or chapterInfo
     * object throws inside the try, and the check returns false.
     */
    private boolean checkDisable(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                JSONObject jsonData = jsonObject.optJSONObject("data");
                JSONObject jsonbookInfo = jsonData.optJSONObject("bookInfo");
                JSONObject jsonchapterInfo = jsonData.optJSONObject("chapterInfo");
                boolean disabled = jsonchapterInfo.optInt("disableRead", 0) == 1 ? true : jsonbookInfo.optInt("disableReadForEpub", 0) == 1;
                return disabled;
            }
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 未领取福利、首次进入阅读器、女频书且未登录时自动弹出登录
     */
    private void parseAutoShowLoginUI() {
        // Does nothing once the welfare login has already been shown, or when there is no book or
        // listener.
        if (WelfareState.getInstance().getWelfareLoginShow())
            return;
        if (mBook == null || mBuyViewListener == null)
            return;
        boolean welfareUnShow = WelfareState.getInstance().getHasReceiveWelfare() == 0;
        boolean openQDReaderVipArea = FirstStartUtils.getIsFirstReadingStart();//是否首次进入阅读器
        boolean isTryBook = QDChapterManager.getInstance(mBook.QDBookId).isChannelGirl();
        boolean noLogin = !QDUserManager.getInstance().isLogin();//未登录
        // All four conditions must hold, so a logged-in reader, or one who has already received
        // the welfare, is never sent to login here.
        if (welfareUnShow && openQDReaderVipArea && isTryBook && noLogin) {
            //去登入
            mBuyViewListener.goToLogin(true);
        }
    }

    /**
     * Reports an exposure code for the current book and chapter, only when both chapter data and a
     * book exist; togetherStatisticClick uses the same codes for the matching clicks.
     */
    private void togetherStatisticInfo(int requestCode, int param) {
        if (mVipChapter != null && mBook != null)
            TogetherStatistic.statisticShowVipChapterInfo(mBook.QDBookId, getChapterId(), requestCode, param);
    }

    private void togetherStatisticClick(int requestCode, int param) {
        if (mVipChapter != null && mBook != null)
            TogetherStatistic.statisticClickVipChapterInfo(mBook.QDBookId, getChapterId(), requestCode, param);
    }

    private void showSubscribeInfo() {
    }
}
