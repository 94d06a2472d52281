/*
 * Shows a paid chapter's purchase page in the reader: chapter name, a summary, the price, the
 * balance and one action button whose tag picks charge, buy or login. Buy data comes in as JSON
 * text through setChapterContent, and bindData turns it into the displayed price. A button click
 * posts reader event 154 on the bus; replies 155 and 157 go through goOnClick, and 156 reports
 * success. startBuyChapter calls BuyApi behind a loading dialog. Before leaving for the charge or
 * login screen, the page records the book and chapter in QDVipChapterFlagManager; bindData checks
 * those flags on return and buys the chapter at once.
 */
package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDVipChapterFlagManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.entity.QDVipPriceItem;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.ReaderStatistic;
import com.jaltelio.QDReader.readerengine.callback.IBuyPageViewCallBack;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.view.content.QDFooterView;
import com.jaltelio.QDReader.readerengine.view.content.QDHeaderView;
import com.jaltelio.QDReader.readerengine.view.dialog.QDReaderLoadingDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class QDBuyPageView extends QDBasePageView implements Handler.Callback, View.OnClickListener {
    /**
     * Message id that handleMessage acts on; every startBuyChapter call also passes 3 as the
     * position given to BuyApi.
     */
    private static final int MESSAGE_CLICK_BUY = 3;

    /**
     * Action-button tags set by refreshActionButton and read back in onClick: -1 means charge, 0
     * means buy, 99 means not logged in.
     */
    private static final int BUY_BUTTON_TAG_CHARGE = -1;
    private static final int BUY_BUTTON_TAG_NORMAL = 0;
    private static final int BUY_BUTTON_TAG_LOGIN = 99;

    private QDHeaderView mHeaderView;
    private QDFooterView mFooterView;

    private View mRootView;
    private TextView mTxvChapterName;
    private TextView mTxvChapterContent;
    private TextView mTxvAutoBuy;
    private CheckBox mAutoBuyCheckBox;
    private View mLayoutAutoBuy;
    private View mActionButton;
    private TextView mTxvActionCenter;
    private TextView mTxvActionMoeny;
    private TextView mTv_balance;

    private QDReaderLoadingDialog mLoadingDialog;
    /**
     * True when the book is a series book. Such books hide the auto-buy row, and bindData replaces
     * their price with FullBookPrice.
     */
    private boolean mIsSeriesBook = false;

    /**
     * Parsed buy JSON from setChapterContent. While it is null, bindData shows no price and
     * handleMessage keeps retrying.
     */
    private JSONObject mBuyJson;
    private QDVipPriceItem mPriceItem;
    private WeakReferenceHandler mHandler = new WeakReferenceHandler(this);
    private QDReaderUserSetting mUserSetting = QDReaderUserSetting.getInstance();
    /**
     * Opaque value stored by setAlgInfo and passed unchanged to BuyApi.buyVipChapter.
     */
    private String mAlgInfo;

    /**
     * Registers on the event bus so handleReaderEvent receives replies; onDestroy unregisters it.
     */
    public QDBuyPageView(Context context, int w, int h) {
        super(context, w, h);
        BusProvider.getInstance().register(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 3 is handled. If the buy JSON has not arrived, the message is re-posted
        // every 200 ms until it has, or until onDestroy clears the queue.
        if (msg.what == MESSAGE_CLICK_BUY) {
            if (mBuyJson != null && !TextUtils.isEmpty(mBuyJson.toString())) {
                startBuyChapter(false, 3, false);
            } else {
                // buy data not loaded yet, retry later
                mHandler.sendEmptyMessageDelayed(MESSAGE_CLICK_BUY, 200);
            }
        }
        return false;
    }

    @Override
    public void init() {
        // initBuyView must run before initTypeface, setListener and setColor, because those use
        // the views it finds in the inflated layout.
        initBackground();
        initBuyView();
        initTypeface();
        setListener();
        initFooterView();
        initHeaderView();
        setColor();
    }

    @Override
    public void refreshView(Rect rect) {
        // Skips all work once the page is destroyed. Otherwise it re-applies theme values and
        // rebinds data, so setting changes show on the next refresh.
        if (mIsDestory) return;
        initBackground();
        initTypeface();
        setColor();
        bindData();

        if (mFooterView != null && chapterData != null) {
            int commentCount = chapterData.getAsInteger("chapterCommentCount");
            // A count of zero or less leaves the footer's previous count unchanged.
            if (commentCount > 0) {
                mFooterView.setCommentCount(commentCount);
            }
        }

        super.refreshView(rect);
    }

    private void initBackground() {
        Bitmap bitmap = mDrawStateManager.getBackgroundBitmap();
        // Uses the background bitmap only when the background-image setting is not -999 and a
        // bitmap exists; otherwise it falls back to a solid color.
        if (QDReaderUserSetting.getInstance().getSettingBackImage() != -999 && bitmap != null) {
            if (bitmap != null && !bitmap.isRecycled()) {
                setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        } else {
            final int back_color = mDrawStateManager.getBackColor();
            setBackgroundColor(back_color);
        }
    }

    private void initBuyView() {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.v5_text_read_buy2, null);
        mTv_balance = (TextView) mRootView.findViewById(R.id.tv_balance);
        mTxvChapterName = (TextView) mRootView.findViewById(R.id.text_read_buy_chaptername);
        mTxvChapterContent = (TextView) mRootView.findViewById(R.id.text_read_buy_chapter);
        mActionButton = mRootView.findViewById(R.id.text_read_action_btn);
        mTxvActionCenter = (TextView) mRootView.findViewById(R.id.text_read_action_center_tv);
        mTxvActionMoeny = (TextView) mRootView.findViewById(R.id.text_read_money_center_tv);
        mLayoutAutoBuy = mRootView.findViewById(R.id.text_read_buy_autobuy_layout);
        mTxvAutoBuy = (TextView) mRootView.findViewById(R.id.text_read_buy_other_autobuy_text);
        mAutoBuyCheckBox = (CheckBox) mRootView.findViewById(R.id.text_read_buy_other_autobuy_checkbox);

        BookItem book = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
        // A missing book counts as a non-series book, so the auto-buy row stays visible.
        mIsSeriesBook = book != null && book.isSeriesBook();
        if (mIsSeriesBook) {
            mRootView.findViewById(R.id.text_read_buy_autobuy_layout).setVisibility(View.GONE);
        }

        // The inflated layout fills the whole page size given to the constructor.
        addView(mRootView, mWidth, mHeight);
        mLoadingDialog = new QDReaderLoadingDialog(getContext(), R.style.loadingDialog);

        mHandler.sendEmptyMessage(1);
    }

    private void setListener() {
        mActionButton.setOnClickListener(this);
        mLayoutAutoBuy.setOnClickListener(this);
        mAutoBuyCheckBox.setOnClickListener(this);
    }

    private void bindData() {
        if (mPageItem != null) {
            String chapterName = mPageItem.getChapterName();
            // Converts text to traditional characters only when the Big5 setting is "1", the user
            // may use it, and an encoder exists.
            if (("1".equals(mUserSetting.getSettingBig5()) && mUserSetting.canUseBig()) && mDrawStateManager != null && mDrawStateManager.getBig5Encode() != null) {
                chapterName = mDrawStateManager.getBig5Encode().convertJ2F(chapterName);
            }
            mTxvChapterName.setText(chapterName);

            if (mBuyJson != null) {
                mBuyJson.optInt("code");
                JSONObject jsonObject = mBuyJson.optJSONObject("data");
                // Price fields come from the "data" object of the buy JSON.
                mPriceItem = new QDVipPriceItem(jsonObject);
                if (mIsSeriesBook && jsonObject != null) {
                    // Series books are priced as the whole book: FullBookPrice replaces the
                    // chapter price, and a missing key gives 0.
                    mPriceItem.setPrice(jsonObject.optInt("FullBookPrice", 0));
                }

                String content = mPriceItem.getSummary();
                if (("1".equals(mUserSetting.getSettingBig5()) && mUserSetting.canUseBig()) && mDrawStateManager.getBig5Encode() != null) {
                    content = mDrawStateManager.getBig5Encode().convertJ2F(content);
                }
                // Orientation setting 2 hides the summary, which leaves room for the price and
                // button.
                if (mUserSetting.getSettingScreenOrientation() == 2) {
                    mTxvChapterContent.setLines(2);
                    mTxvChapterContent.setVisibility(GONE);
                } else {
                    mTxvChapterContent.setLines(5);  // 普通状态
                    mTxvChapterContent.setVisibility(VISIBLE);
                }
                mTxvChapterContent.setText(content);

                final int balance = mPriceItem.getBalance();
                final int discount = mPriceItem.getDiscount();
                int currentPrice = setPrice(mPriceItem);
                final boolean hasLogin = QDUserManager.getInstance().isLogin();

                // Handles a return from the charge screen. If the charge flag names this book and
                // chapter, and the user is logged in with enough balance, the flags are cleared
                // and the chapter is bought without another tap. Clearing first stops a later
                // refresh from buying it again.
                if (hasLogin && currentPrice <= balance && QDVipChapterFlagManager.isGotoCharge() && mPageItem != null && QDVipChapterFlagManager.getChargedBookId() == mQDBookId && QDVipChapterFlagManager.getChargedChapterId() == mPageItem.getChapterId()) {
                    QDVipChapterFlagManager.clearFlags();
                    Logger.d(QDBuyPageView.class.getSimpleName(), "Directly Download After Charge.");
                    startBuyChapter(false, MESSAGE_CLICK_BUY, true);
                } else {
                    int color = R.color.color_1A1B1C;
                    if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
                        color = R.color.read_menu_text_color_night;
                    }
                    mTxvAutoBuy.setTextColor(getResources().getColor(color));
                    refreshAutoBuyLayout();
                    refreshActionButton(hasLogin, currentPrice, balance, discount);
                    // Handles a return from login in the same way, but without the balance check;
                    // the button has already been drawn when this purchase starts.
                    if (hasLogin && QDVipChapterFlagManager.isGotoLogin() && mPageItem != null && QDVipChapterFlagManager.getChargedBookId() == mQDBookId && QDVipChapterFlagManager.getChargedChapterId() == mPageItem.getChapterId()) {
                        QDVipChapterFlagManager.clearFlags();
                        Logger.d(QDBuyPageView.class.getSimpleName(), "Directly Download After Charge.");
                        startBuyChapter(false, MESSAGE_CLICK_BUY, true);
                    }
                }
            }
        }
    }

    private int setPrice(QDVipPriceItem priceItem) {
        int discount = priceItem.getDiscount();
        int currentPrice;
        // A discount strictly between 0 and 100 means a sale, so the discounted price is used. For
        // example, discount 80 with price 40 and original 50 gives 40; discount 0 or 100 gives 50.
        if (discount > 0 && discount < 100) {
            currentPrice = priceItem.getPrice();
        } else {
            currentPrice = priceItem.getOriginalPrice();
        }
        return currentPrice;
    }

    private void initTypeface() {
        mTxvChapterName.setTypeface(mDrawStateManager.getTypeface());
        mTxvChapterContent.setTypeface(mDrawStateManager.getTypeface());
    }

    private void initFooterView() {
        // In scroll-flip mode no header or footer is built, so the null-guarded setters for
        // battery, page count and percent do nothing.
        if (mIsScrollFlip) return;
        int footerHeight = dip2px(30);
        float left = mDrawStateManager.getMarginLeft();
        float bottom = mDrawStateManager.getMarginBottom();

        mFooterView = new QDFooterView(getContext(), mWidth, footerHeight);
        mFooterView.setVisibility(GONE);
        mFooterView.setPaint(mDrawStateManager.getPaintBottom());
        mFooterView.setMarginLeft(left);
        mFooterView.setMarginBottom(bottom);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, footerHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    private void initHeaderView() {
        if (mIsScrollFlip) return;
        int headerHeight = dip2px(32);
        float left = mDrawStateManager.getMarginLeft();
        float top = mDrawStateManager.getMarginTop();

        mHeaderView = new QDHeaderView(getContext(), mWidth, headerHeight);
        mHeaderView.setPaint(mDrawStateManager.getPaintTop());
        mHeaderView.setMarginLeft(left);
        mHeaderView.setMarginTop(top);
        mHeaderView.setBookName(mBookName);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(mHeaderView, layoutParams);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // GrowingIO click-tracking hook, called before the click is handled.
        VdsAgent.onClick(this, v);
        final int id = v.getId();
        if (id == R.id.text_read_buy_autobuy_layout) {
            // A click on the row does not toggle the checkbox by itself, so it is flipped here
            // before the new state is saved.
            boolean oldState = mAutoBuyCheckBox.isChecked();
            mAutoBuyCheckBox.setChecked(!oldState);
            QDBookManager.getInstance().updateBookAutoBugNextChapterSet(mQDBookId, mAutoBuyCheckBox.isChecked());
            ReaderStatistic.statisticAutoBuyChange("" + mQDBookId, "" + mPageItem.getChapterId(), mAutoBuyCheckBox.isChecked());
        } else if (id == R.id.text_read_buy_other_autobuy_checkbox) {
            // A click on the checkbox has already toggled it, so only the current state is saved.
            QDBookManager.getInstance().updateBookAutoBugNextChapterSet(mQDBookId, mAutoBuyCheckBox.isChecked());
            ReaderStatistic.statisticAutoBuyChange("" + mQDBookId, "" + mPageItem.getChapterId(), mAutoBuyCheckBox.isChecked());
        } else if (id == R.id.text_read_action_btn) {
            // The tag is set only by refreshActionButton. Before buy data is bound it is null, and
            // the click is ignored.
            if (v.getTag() != null) {
                int onclick = (Integer) v.getTag();
                checkWelfare(onclick);
            }
        }
    }

    private void checkWelfare(int onclick) {
        try {
            // Event 154 carries the button tag and the login state at click time. Handlers reply
            // with 155, 156 or 157, and handleReaderEvent processes these. A failure, such as a
            // missing page item, is only logged.
            QDReaderEvent event = new QDReaderEvent(154);
            event.setChapterId(mPageItem.getChapterId());
            Object[] objects = new Object[]{onclick, QDUserManager.getInstance().isLogin()};
            event.setParams(objects);
            BusProvider.getInstance().post(event);
        } catch (Exception e) {
            Log.e("bug page", e.getMessage());
        }
    }

    private void goOnClick(int onclick) {
        // Login comes first whatever the tag is. When logged in, tag -1 opens charging and any
        // other tag, including 99, starts a purchase.
        if (!QDUserManager.getInstance().isLogin()) {
            goToLogin(true);
        } else {
            switch (onclick) {
                case BUY_BUTTON_TAG_CHARGE:
                    goToChargeActivity();
                    break;
                default:
                    startBuyChapter(false, MESSAGE_CLICK_BUY, false);
                    break;
            }
        }
    }

    @Subscribe
    public void handleReaderEvent(QDReaderEvent reader) {
        Object[] objects = reader.getParams();
        long chapterId = reader.getChapterId();
        switch (reader.getEventId()) {
            case 155:
                int onclick = (Integer) objects[0];
                boolean startHasLogin = (Boolean) objects[1];
                // If the user was logged out at click time but is logged in now, success is
                // reported first so the chapter can reload, and then the original tag is
                // processed. The chapter id comes from the event, not from mPageItem.
                if (!startHasLogin && QDUserManager.getInstance().isLogin() && mPageViewCallBack != null && mPageViewCallBack instanceof IBuyPageViewCallBack && mPageItem != null) {
                    ((IBuyPageViewCallBack) mPageViewCallBack).buySuccess(chapterId);
                }
                goOnClick(onclick);
                break;
            case 156:
                if (mPageViewCallBack != null && mPageViewCallBack instanceof IBuyPageViewCallBack && mPageItem != null) {
                    ((IBuyPageViewCallBack) mPageViewCallBack).buySuccess(chapterId);
                }
                break;
            case 157:
                int buyonclick = (Integer) objects[0];
                goOnClick(buyonclick);
                break;
            default:
                break;
        }
    }

    /**
     * Text selection, magnifier and edit-mode hooks do nothing on this page.
     */
    @Override
    public void initEditMode(float x, float y, QDBookMarkItem select) {

    }

    @Override
    public void cancelMagnifier() {

    }

    @Override
    public void cancelEditMode() {

    }

    @Override
    public void setEditModeXY(float x, float y, QDBookMarkItem select) {

    }

    @Override
    public void setPageItem(QDRichPageItem item) {
        mPageItem = item;
    }

    @Override
    public void setCurrentPageIndex(int index) {

    }

    @Override
    public void setBatterPercent(float percent, boolean isCharging) {
        if (mHeaderView != null) {
            mHeaderView.setBatteryPercent(percent, isCharging);
        }
    }

    @Override
    public void setPageCount(int count) {
        if (mFooterView != null && mPageItem != null) {
            // The page index is zero-based, so index 2 of 10 pages shows "3/10".
            String pageString = (mPageItem.getPageIndex() + 1) + "/" + count;
            mFooterView.setPagerCountStr(pageString);
        }
    }

    @Override
    public void setPagePercent(float percent) {
        if (mFooterView != null) {
            mFooterView.setPercent(percent);
        }
    }

    @Override
    public void setChapterContent(QDSpannableStringBuilder content) {
        // The chapter content is the buy JSON as text. Null content or a parse error keeps the
        // previous mBuyJson rather than clearing it.
        if (content != null) {
            try {
                mBuyJson = new JSONObject(content.toString());
            } catch (JSONException e) {
                Logger.exception(e);
            }
        }
    }

    @Override
    public void setIsStartTTS(boolean isStartTTS) {

    }

    @Override
    public void checkShowFooterView(boolean isChapterComment) {

    }

    @Override
    public void onDestroy() {
        // Unregistering first stops further bus events. Removing all handler messages then ends
        // any pending retry loop.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    private void goToChargeActivity() {
        // Does nothing unless the callback is a buy callback and a page item is set. The flags
        // record the book and chapter, so that bindData can buy it after the user returns.
        if (mPageViewCallBack != null && mPageViewCallBack instanceof IBuyPageViewCallBack && mPageItem != null) {
            QDVipChapterFlagManager.setGotoCharge(true);
            QDVipChapterFlagManager.setChargedBookId(mQDBookId);
            QDVipChapterFlagManager.setChargedChapterId(mPageItem.getChapterId());
            QDVipChapterFlagManager.setOpenPresent(false);
            ((IBuyPageViewCallBack) mPageViewCallBack).goToCharge("BuyChapter");
        }
    }

    private void goToLogin(boolean isFromLoginDialog) {
        // Same guard as goToChargeActivity, but it sets the login flag, which the second check in
        // bindData reads.
        if (mPageViewCallBack != null && mPageViewCallBack instanceof IBuyPageViewCallBack && mPageItem != null) {
            QDVipChapterFlagManager.setGotoLogin(true);
            QDVipChapterFlagManager.setChargedBookId(mQDBookId);
            QDVipChapterFlagManager.setChargedChapterId(mPageItem.getChapterId());
            QDVipChapterFlagManager.setOpenPresent(false);
            ((IBuyPageViewCallBack) mPageViewCallBack).goToLogin(isFromLoginDialog);
        }
    }

    private void startBuyChapter(boolean isBeginnersV2, int position, boolean fromPresent) {
        // Without a page item there is no chapter to buy, so no dialog or request is made.
        if (mPageItem == null) return;
        mLoadingDialog.showDialog("");
        // Saves the current auto-buy checkbox state before the request goes out.
        QDBookManager.getInstance().updateBookAutoBugNextChapter(mQDBookId, mAutoBuyCheckBox.isChecked());
        // The chapter id is captured now, so the callbacks report the chapter that was requested
        // even if the page item changes in the meantime.
        final long chapterId = mPageItem.getChapterId();
        BuyApi.BuyListener listener = new BuyApi.BuyListener() {
            @Override
            public void onSuccess(String msg) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if (mPageViewCallBack != null && mPageViewCallBack instanceof IBuyPageViewCallBack) {
                    ((IBuyPageViewCallBack) mPageViewCallBack).buySuccess(chapterId);
                    ((IBuyPageViewCallBack) mPageViewCallBack).showToast(R.string.dingyue_chenggong, true);
                    // After a successful purchase, a value starting with "2" is set to "1" and the
                    // new-user low-balance alarm is cancelled. Other values are left alone.
                    if (QDConfig.getInstance().GetSetting("SettingNewuserNoBalanceNotify", "0").startsWith("2")) {
                        QDConfig.getInstance().SetSetting("SettingNewuserNoBalanceNotify", "1");
                        ((IBuyPageViewCallBack) mPageViewCallBack).cancelNewUserNoBalanceAlarmCommon();
                    }
                }
                TogetherStatistic.statisticBuySuccess("" + mQDBookId, "" + chapterId);
            }

            @Override
            public void onError(int code, String msg) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if (mPageViewCallBack != null && mPageViewCallBack instanceof IBuyPageViewCallBack) {
                    ((IBuyPageViewCallBack) mPageViewCallBack).showToast(msg, false);
                    Log.e("QDBuy", "error code = " + code);
                }
            }
        };
        ArrayList<String> list = new ArrayList<>();
        // The request always holds exactly one chapter id, as a string.
        list.add(String.valueOf(chapterId));

        BuyApi.buyVipChapter(getContext(),mQDBookId, list, position, mAlgInfo, listener);
        TogetherStatistic.statisticBuyStart("" + mQDBookId, "" + mPageItem.getChapterId());
    }

    private void setColor() {
        int color = mDrawStateManager.getTextColor();
        mTxvChapterName.setTextColor(color);
        mTxvChapterContent.setTextColor(color);
    }

    private void refreshAutoBuyLayout() {
        // The row stays hidden for series books, while its child views are still made visible.
        mLayoutAutoBuy.setVisibility(mIsSeriesBook ? View.GONE : View.VISIBLE);
        mTxvAutoBuy.setVisibility(View.VISIBLE);
        mAutoBuyCheckBox.setVisibility(View.VISIBLE);
        boolean auto = checkBookState();
        mAutoBuyCheckBox.setChecked(auto);
    }


    private boolean checkBookState() {
        BookItem book = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
        boolean result = true;
        // Auto-buy is shown as checked when the book is missing or its setting is 0 or 1; any
        // other value, such as 2, shows it unchecked.
        if (book != null && book.AutoBuyNextChapterSet != 1 && book.AutoBuyNextChapterSet != 0) {
            result = false;
        }
        return result;
    }

    private void refreshActionButton(boolean hasLogin, int price, int balance, int discounts) {
        // The balance line is shown only to logged-in users.
        boolean noLogin = !hasLogin;
        mTv_balance.setVisibility(noLogin ? View.GONE : View.VISIBLE);
        mTxvActionCenter.setVisibility(View.VISIBLE);
        mTxvActionCenter.setTextColor(getResources().getColor(R.color.color_text6));
        if (hasLogin) {
            int buttonTxt;
            int buttonMoneyTxt;
            int balanceTxt = R.string.vip_balance;
            int chapterTag;
            int actionButtonDrawable;
            // Equal price and balance still allows buying. For example, price 50 with balance 30
            // gives the charge tag -1, while price 30 with balance 30 gives the buy tag 0.
            if (price > balance) {
                actionButtonDrawable = R.drawable.round_btn_12dp_ffd814;
                buttonTxt = R.string.vip_no_money;
                buttonMoneyTxt = R.string.vip_chapter_no_money;
                chapterTag = BUY_BUTTON_TAG_CHARGE;
            } else {
                buttonTxt = R.string.vip_book_chapter;
                actionButtonDrawable = R.drawable.round_btn_12dp_ffd814;
                buttonMoneyTxt = R.string.vip_chapter_money;
                chapterTag = BUY_BUTTON_TAG_NORMAL;
            }
            mActionButton.setTag(chapterTag);
            mTxvActionCenter.setText(getResources().getString(buttonTxt));
            mTxvActionMoeny.setText(String.format(getResources().getString(buttonMoneyTxt), price));
            mTv_balance.setText(String.format(getResources().getString(balanceTxt), balance));
            mActionButton.setBackgroundResource(actionButtonDrawable);
        } else {
            // Logged-out users see the login text with the price and get tag 99; goOnClick then
            // sends them to login.
            int actionButtonDrawable = R.drawable.round_btn_12dp_ffd814;
            int chapterLogin = R.string.vip_chapter_login;
            int buttonTxt = R.string.vip_chapter_no_money;
            mTxvActionCenter.setText(getResources().getString(chapterLogin));
            mTxvActionMoeny.setText(String.format(getResources().getString(buttonTxt), price));
            mActionButton.setTag(BUY_BUTTON_TAG_LOGIN);
            mActionButton.setBackgroundResource(actionButtonDrawable);
        }
    }

    /**
     * Must be set before a purchase starts to be included in that request.
     */
    public void setAlgInfo(String algInfo) {
        mAlgInfo = algInfo;
    }
}
