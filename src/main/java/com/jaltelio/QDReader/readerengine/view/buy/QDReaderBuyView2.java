/*
 * Draws a paid-chapter purchase page onto the reader's canvas and turns raw touch events into
 * clicks on that page. drawBuy tags the inflated layout with the chapter id, binds price data
 * through bindView, then measures, lays out and draws the layout into the canvas. Because the
 * layout only receives touches through onTouchEvent, each touch is hit-tested against clickViews
 * by hand and routed to onClick. The action button posts bus event 154; replies 155, 156 and 157
 * arrive in handleReaderEvent and lead to login, recharge or startBuyChapter.
 * QDVipChapterFlagManager flags record the book and chapter before login or recharge, so the next
 * bindView for that chapter can buy it at once, and refreshHandler schedules redraws that wait
 * while a touch is in progress.
 */
package com.jaltelio.QDReader.readerengine.view.buy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDVipChapterFlagManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.QDVipPriceItem;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.Big5Encode;
import com.jaltelio.QDReader.framework.core.tool.TouchUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.ReaderStatistic;
import com.jaltelio.QDReader.readerengine.callback.IRefreshScreenCallBack;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.view.dialog.QDReaderLoadingDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class QDReaderBuyView2 extends QDReaderBuyBaseView implements View.OnClickListener {
    private View mActionButton;
    private CheckBox mAutoBuyCheckBox;
    private View mLayoutAutoBuy;
    private QDVipPriceItem mPriceItem;
    private View mRootView;
    private TextView tv_balance;
    private Big5Encode big5Encode;
    private TextView mTxvAutoBuy;
    private TextView mTxvChapterContent;
    private TextView mTxvChapterName;
    private TextView mTxvActionCenter;
    private TextView mTxvActionMoeny;
    /**
     * Values stored as the action button's tag by refreshActionButton and read back in onClick;
     * goOnClick treats every tag except BUY_BUTTON_TAG_CHARGE, including BUY_BUTTON_TAG_LOGIN, as
     * a plain buy once the user is logged in.
     */
    private static final int BUY_BUTTON_TAG_NORMAL = 0;
    private static final int BUY_BUTTON_TAG_CHARGE = -1;
    private static final int BUY_BUTTON_TAG_LOGIN = 99;
    /**
     * Last JSON passed to drawBuy, kept so it can be handed to bindView.
     */
    private JSONObject mData;
    private Activity mActivity;
    private BuyViewListener mBuyViewListener;
    private IRefreshScreenCallBack mRefreshScreenCallBack;

    public QDReaderBuyView2(Activity activity, long qdbookid, QDReaderUserSetting setting, IRefreshScreenCallBack screenCallBack, BuyViewListener buyViewListener) {
        super(qdbookid, setting, screenCallBack);
        this.mActivity = activity;
        this.mBuyViewListener = buyViewListener;
        this.mRefreshScreenCallBack = screenCallBack;
        this.big5Encode = new Big5Encode(this.mActivity);
        // Must be set before init(), which hides the auto-buy layout for series books.
        mIsSeriesBook = mBook != null ? mBook.isSeriesBook() : false;
        // Registration lets handleReaderEvent receive the replies to checkWelfare's event;
        // onDestroy unregisters.
        BusProvider.getInstance().register(this);
        init();
    }

    @Override
    public void setTypeface(Typeface typeface) {
        this.mTxvChapterContent.setTypeface(typeface);
        this.mTxvChapterName.setTypeface(typeface);
    }

    /**
     * Builds the layout once per instance; drawBuy later reuses these same views for every chapter
     * it draws.
     */
    private void init() {
        this.loadingDialog = new QDReaderLoadingDialog(this.mActivity, R.style.loadingDialog);
        this.mRootView = LayoutInflater.from(this.mActivity).inflate(R.layout.v5_text_read_buy2, null);
        this.tv_balance = (TextView) this.mRootView.findViewById(R.id.tv_balance);
        this.mTxvChapterName = (TextView) this.mRootView.findViewById(R.id.text_read_buy_chaptername);
        this.mTxvChapterContent = (TextView) this.mRootView.findViewById(R.id.text_read_buy_chapter);
        this.mActionButton = this.mRootView.findViewById(R.id.text_read_action_btn);
        this.mTxvActionCenter = (TextView) this.mRootView.findViewById(R.id.text_read_action_center_tv);
        this.mTxvActionMoeny = (TextView) this.mRootView.findViewById(R.id.text_read_money_center_tv);
        this.mLayoutAutoBuy = this.mRootView.findViewById(R.id.text_read_buy_autobuy_layout);
        this.mTxvAutoBuy = (TextView) this.mRootView.findViewById(R.id.text_read_buy_other_autobuy_text);
        this.mAutoBuyCheckBox = (CheckBox) this.mRootView.findViewById(R.id.text_read_buy_other_autobuy_checkbox);
        this.mAutoBuyCheckBox.setVisibility(View.VISIBLE);
        if (mIsSeriesBook) {
            mRootView.findViewById(R.id.text_read_buy_autobuy_layout).setVisibility(View.GONE);
        }
        // Views listed here are recoloured by setTextColor when the reader theme changes.
        this.colorViews.add(new ColorChange(COLOR_CHANGE_TYPE_TEXTVIEW, this.mTxvChapterName));
        this.colorViews.add(new ColorChange(COLOR_CHANGE_TYPE_TEXTVIEW, this.mTxvChapterContent));
        // onTouchEvent hit-tests these in list order and clicks the first one that contains the
        // touch, so the order decides which view wins where areas overlap.
        this.clickViews.add(this.mActionButton);
        this.clickViews.add(this.mLayoutAutoBuy);
        this.clickViews.add(this.mAutoBuyCheckBox);
    }

    /**
     * Asks the screen callback to show the auto-buy help popup, passing the checkbox's top offset
     * within its parent as the anchor.
     */
    private void showBuyNextPopup() {
        if (mRefreshScreenCallBack != null && mAutoBuyCheckBox != null) {
            mRefreshScreenCallBack.showAutoBuyHelpPop(mAutoBuyCheckBox.getTop());
        }
    }

    /**
     * Parses obj's "data" object into mPriceItem, works out the price to charge and either buys at
     * once after a finished login or recharge, or updates the auto-buy row and action button; if
     * obj is null nothing is rebound and mPriceItem keeps its earlier value.
     */
    private void bindView(JSONObject obj, ChapterItem chapter) {
        try {
            int colorRes;
            int endPrice;
            if (obj != null) {
                // Price data has arrived, so the self-repeating loading redraw in refreshHandler
                // is stopped.
                refreshHandler.removeMessages(MESSAGE_REFRESHLOADING);
                JSONObject dataObject = obj.optJSONObject("data");
                this.mPriceItem = new QDVipPriceItem(dataObject);
                int balance = this.mPriceItem.getBalance();
                int discount = this.mPriceItem.getDiscount();
                // Despite its name, setPrice only returns a value; endPrice is compared with
                // balance both here and in refreshActionButton.
                endPrice = setPrice(mPriceItem);
                boolean isLogin = QDUserManager.getInstance().isLogin();
                // returning from a recharge for this chapter: buy it right away
                if ((isLogin) && (endPrice <= balance) && (QDVipChapterFlagManager.isGotoCharge()) && (mBook != null) && (QDVipChapterFlagManager.getChargedBookId() == mBook.QDBookId) && (QDVipChapterFlagManager.getChargedChapterId() == chapter.ChapterId)) {
                    // Clearing the flags before buying stops a later redraw of the same chapter
                    // from starting a second purchase.
                    QDVipChapterFlagManager.clearFlags();
                    // Returning skips the colour and button refresh, since the loading dialog now
                    // covers the page.
                    startBuyChapter(false, 3, chapter.ChapterId, true);
                    return;
                }
                int nightMode;
                if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
                    nightMode = 1;
                } else {
                    nightMode = 0;
                }
                // Night mode uses the night menu colour for the auto-buy label, otherwise a fixed
                // dark colour.
                if (nightMode != 0) {
                    colorRes = R.color.read_menu_text_color_night;
                } else {
                    colorRes = R.color.color_1A1B1C;
                }
                mTxvAutoBuy.setTextColor(getResources().getColor(colorRes));
                refreshAutoBuyLayout();
                refreshActionButton(isLogin, endPrice, balance, discount);
                if (isLogin) {
                    // Second auto-buy path, after a login started from goOnClick for this same
                    // book and chapter; unlike the recharge path it does not compare endPrice with
                    // balance and runs after the button has been refreshed.
                    if (QDVipChapterFlagManager.isGotoLogin()) {
                        if ((mBook != null) && (QDVipChapterFlagManager.getChargedBookId() == mBook.QDBookId) && (QDVipChapterFlagManager.getChargedChapterId() == chapter.ChapterId)) {
                            QDVipChapterFlagManager.clearFlags();
                            Logger.d("QDBuyPageView", "Directly Download After Charge.");
                            startBuyChapter(false, 3, chapter.ChapterId, true);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Only a discount strictly between 0 and 100 uses the discounted price: a discount of 85
     * returns getPrice(), while 0 or 100 returns getOriginalPrice().
     */
    private int setPrice(QDVipPriceItem priceItem) {
        int discount = priceItem.getDiscount();
        if (discount > 0 && discount < 100) {
            return priceItem.getPrice();
        } else {
            return priceItem.getOriginalPrice();
        }
    }

    /**
     * Pairs a view with how setTextColor recolours it: text colour for COLOR_CHANGE_TYPE_TEXTVIEW,
     * background for COLOR_CHANGE_TYPE_BG.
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
     * Holds no work in the shown code apart from being cleared in onDestroy.
     */
    private Handler handler = new Handler();
    private static final int COLOR_CHANGE_TYPE_TEXTVIEW = 0;
    private static final int COLOR_CHANGE_TYPE_BG = 1;
    private QDReaderLoadingDialog loadingDialog;

    private ArrayList<ColorChange> colorViews = new ArrayList<ColorChange>();

    private ArrayList<View> clickViews = new ArrayList<View>();
    private static final int MESSAGE_REFRESHDATA = 0;
    private static final int MESSAGE_REFRESHLOADING = 1;
    private static final int MESSAGE_CLICK_BUY = 2;
    /**
     * False from ACTION_DOWN until a click is delivered, so MESSAGE_REFRESHDATA and
     * MESSAGE_REFRESHLOADING redraws do not repaint the page under the user's finger.
     */
    private boolean canRefresh = true;

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        canRefresh = true;
        // The row toggles the checkbox itself and saves the new state as the book's auto-buy
        // setting.
        if (id == R.id.text_read_buy_autobuy_layout) {
            boolean selected = mAutoBuyCheckBox.isChecked();
            mAutoBuyCheckBox.setChecked(!selected);
            QDBookManager.getInstance().updateBookAutoBugNextChapterSet(mBook.QDBookId, this.mAutoBuyCheckBox.isChecked());
            ReaderStatistic.statisticAutoBuyChange("" + this.mBook.QDBookId, "" + this.mRootView.getTag(), this.mAutoBuyCheckBox.isChecked());
            // 0 is MESSAGE_REFRESHDATA: a redraw so the canvas shows the changed checkbox.
            refreshHandler.sendEmptyMessage(0);
        } else if (id == R.id.text_read_buy_other_autobuy_checkbox) {
            QDBookManager.getInstance().updateBookAutoBugNextChapterSet(mBook.QDBookId, this.mAutoBuyCheckBox.isChecked());
            ReaderStatistic.statisticAutoBuyChange("" + this.mBook.QDBookId, "" + this.mRootView.getTag(), this.mAutoBuyCheckBox.isChecked());
            refreshHandler.sendEmptyMessage(0);
        } else if (id == R.id.text_read_action_btn && !TouchUtil.isFastTouch() && view.getTag() != null) {
            int tag = (int) view.getTag();
            checkWelfare(tag);
        }
    }

    /**
     * Posts event 154 carrying the chapter id from the root tag and params [button tag, logged-in
     * flag]; the outcome returns as event 155, 156 or 157 in handleReaderEvent, and if 154 is
     * delivered back here it matches no case there.
     */
    private void checkWelfare(int tag) {
        try {
            QDReaderEvent event = new QDReaderEvent(154);
            event.setChapterId((long) mRootView.getTag());//章节id
            Object params[] = new Object[2];
            params[0] = tag;
            params[1] = QDUserManager.getInstance().isLogin();
            event.setParams(params);
            BusProvider.getInstance().post(event);
        } catch (Exception e) {
            Log.e("bug page", e.getMessage());
        }
    }

    @Subscribe
    public void handleReaderEvent(QDReaderEvent event) {
        Object[] params = event.getParams();
        int clickTag;
        boolean startWithLogin;
        long chapterId = event.getChapterId();
        switch (event.getEventId()) {
            case 155:
                // 155 carries the original params; if the user was logged out at click time but is
                // logged in now, buySuccess is reported first and goOnClick then runs with the
                // same tag.
                clickTag = (int) params[0];
                startWithLogin = (boolean) params[1];
                if (!startWithLogin) {
                    if (QDUserManager.getInstance().isLogin()) {
                        if (mBuyViewListener != null && mPriceItem != null) {
                            mBuyViewListener.buySuccess(chapterId);
                        }
                    }
                }
                goOnClick(clickTag);
                break;
            // 156 only reports success, and only once a price has been bound.
            case 156:
                if (mBuyViewListener != null && mPriceItem != null) {
                    mBuyViewListener.buySuccess(chapterId);
                }
                break;
            case 157:
                clickTag = (int) params[0];
                goOnClick(clickTag);
                break;
        }
    }

    /**
     * A logged-out user is sent to login with book and chapter recorded (-1000 when no book is
     * set), so bindView's login branch buys the chapter when it is drawn again; otherwise the
     * button tag picks recharge or purchase.
     */
    private void goOnClick(int clickTag) {
        if (!QDUserManager.getInstance().isLogin()) {
            QDVipChapterFlagManager.setChargedBookId(mBook == null ? -1000 : mBook.QDBookId);
            QDVipChapterFlagManager.setChargedChapterId((long) mRootView.getTag());
            QDVipChapterFlagManager.setGotoLogin(true);
            QDVipChapterFlagManager.setOpenPresent(false);
            mBuyViewListener.goToLogin(true);
        } else {
            switch (clickTag) {
                case BUY_BUTTON_TAG_CHARGE:
                    goToCharge();
                    break;
                case BUY_BUTTON_TAG_NORMAL:
                default:
                    startBuyChapter(false, 3, (long) mRootView.getTag(), false);
                    break;
            }
        }
    }

    /**
     * Records book and chapter with the recharge flag so that bindView's first branch buys this
     * chapter on return, once the balance covers endPrice.
     */
    private void goToCharge() {
        QDVipChapterFlagManager.setChargedBookId(mBook == null ? -1000 : mBook.QDBookId);
        QDVipChapterFlagManager.setChargedChapterId((long) mRootView.getTag());
        QDVipChapterFlagManager.setGotoCharge(true);
        QDVipChapterFlagManager.setOpenPresent(false);
        mBuyViewListener.goToCharge("BuyChapter");
        ReaderStatistic.statisticCharge("" + this.mBook.QDBookId, "" + this.mRootView.getTag());
        TogetherStatistic.statisticRecharge("" + this.mBook.QDBookId, "" + this.mRootView.getTag());
    }

    /**
     * Shows the loading dialog, saves the checkbox state as the book's auto-buy choice, and sends
     * a one-chapter purchase request; the listener below closes the dialog and reports the result
     * to mBuyViewListener. Nothing happens when no book is set.
     */
    private void startBuyChapter(boolean beginnersV2, int autoBuyFlag, long chapterId, boolean needBuyLogin) {
        if (mBook != null) {
            loadingDialog.showDialog("");
            mBuyViewListener.buyLoading();
            QDBookManager.getInstance().updateBookAutoBugNextChapter(mBook.QDBookId, this.mAutoBuyCheckBox.isChecked());
            // A chapterId of -1 becomes null in the statistics calls.
            String finalChapterID = (chapterId == -1) ? null : ("" + chapterId);
            BuyApi.BuyListener listener = new BuyApi.BuyListener() {
                @Override
                public void onSuccess(String json) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    mBuyViewListener.buySuccess(chapterId);
                    // Only a stored value beginning with "2" is switched to "1" and its alarm
                    // cancelled; the default "0" or "1" is left as it is.
                    if (QDConfig.getInstance().GetSetting("SettingNewuserNoBalanceNotify", "0").startsWith("2")) {
                        QDConfig.getInstance().SetSetting("SettingNewuserNoBalanceNotify", "1");
                        mBuyViewListener.cancelNewUserNoBalanceAlarmCommon();
                    }
                    TogetherStatistic.statisticBuySuccess("" + mBook.QDBookId, "" + finalChapterID);
                }

                @Override
                public void onError(int code, String errMsg) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    mBuyViewListener.buyError();
                    QDToast.showAtCenter(mActivity, errMsg, Toast.LENGTH_LONG);
                    Log.e("QDBuy", "error code = " + code);
                    // The redraw brings the purchase page back once the loading dialog is gone.
                    mRefreshScreenCallBack.onRefreshScreen();
                }
            };

            ArrayList<String> ids = new ArrayList<>();
            ids.add(String.valueOf(finalChapterID));
            // mAlgInfo is whatever setAlgInfo last stored, null if it was never called.
            BuyApi.buyVipChapter(mActivity, mBook.QDBookId, ids, autoBuyFlag, mAlgInfo, listener);
            TogetherStatistic.statisticBuyStart("" + mBook.QDBookId, finalChapterID);
        }
    }

    private String getStr(int id) {
        return this.mActivity.getString(id);
    }

    /**
     * Finds v's position in root coordinates by adding getLeft and getTop up the parent chain,
     * failing if v or any ancestor is not visible; a button at left 30 inside a parent at left 20
     * inside the root at left 0 gets a frame starting at x = 50. Touch points are compared
     * directly, which holds because drawBuy lays the root out at the canvas origin.
     */
    private boolean checkViewPosition(MotionEvent ev, View v) {
        boolean result = false;
        int left = v.getLeft();
        int top = v.getTop();
        if (v.getVisibility() != View.VISIBLE) return result;

        for (View vp = (View) v.getParent(); vp != null; vp = (View) vp.getParent()) {
            top += vp.getTop();
            left += vp.getLeft();
            if (vp.getVisibility() != View.VISIBLE) return result;
        }
        Rect frame = new Rect(left, top, left + v.getWidth(), top + v.getHeight());
        if (frame.contains((int) ev.getX(), (int) ev.getY()))
            result = true;
        return result;
    }

    /**
     * The row is hidden for series books; the checkbox reflects the stored auto-buy setting, and a
     * checked box also stores "never" for SettingBuyBookCount.
     */
    private void refreshAutoBuyLayout() {
        this.mLayoutAutoBuy.setVisibility(mIsSeriesBook ? View.GONE : View.VISIBLE);
        this.mTxvAutoBuy.setVisibility(View.VISIBLE);
        this.mAutoBuyCheckBox.setVisibility(View.VISIBLE);
        boolean bool = checkBookState();
        this.mAutoBuyCheckBox.setChecked(bool);
        if (bool) {
            QDConfig.getInstance().SetSetting("SettingBuyBookCount", "never");
        }
    }

    /**
     * Returns true when the book is not found or its AutoBuyNextChapterSet is 0 or 1, and false
     * for any other value: 1 gives true, 0 gives true, 2 gives false.
     */
    private boolean checkBookState() {
        BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(mBook.QDBookId);
        if (bookItem != null) {
            int local = bookItem.AutoBuyNextChapterSet;
            if (local != 1 && local != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Chooses texts and the button tag: logged in with price 12 and balance 10 gives
     * BUY_BUTTON_TAG_CHARGE and the no-money texts, price 10 and balance 10 gives
     * BUY_BUTTON_TAG_NORMAL; logged out gives BUY_BUTTON_TAG_LOGIN and hides the balance.
     */
    private void refreshActionButton(boolean login, int price, int balance, int discount) {
        tv_balance.setVisibility(!login ? View.GONE : View.VISIBLE);
        this.mTxvActionCenter.setVisibility(View.VISIBLE);
        this.mTxvActionCenter.setTextColor(this.getResources().getColor(R.color.color_text6));
        int desRes = 0;
        int vipTopTxtRes = 0;
        int tag;
        if (login) {
            int balanceRes = R.string.vip_balance;
            if (price > balance) {
                tag = BUY_BUTTON_TAG_CHARGE;
                vipTopTxtRes = R.string.vip_no_money;
                desRes = R.string.vip_chapter_no_money;
            } else {
                tag = BUY_BUTTON_TAG_NORMAL;
                vipTopTxtRes = R.string.vip_book_chapter;
                desRes = R.string.vip_chapter_money;
            }
            mActionButton.setTag(tag);
            this.mTxvActionCenter.setText(getResources().getString(vipTopTxtRes));
            // The description string's format takes the price as its one argument.
            this.mTxvActionMoeny.setText(String.format(getResources().getString(desRes), price));
            this.tv_balance.setText(String.format(getResources().getString(balanceRes), balance));
            this.mActionButton.setBackgroundResource(R.drawable.round_btn_12dp_ffd814);
        } else {
            vipTopTxtRes = R.string.vip_chapter_login;
            desRes = R.string.vip_chapter_no_money;
            this.mTxvActionCenter.setText(getResources().getString(vipTopTxtRes));
            this.mTxvActionMoeny.setText(String.format(getResources().getString(desRes), price));
            mActionButton.setTag(BUY_BUTTON_TAG_LOGIN);
            mActionButton.setBackgroundResource(R.drawable.round_btn_12dp_ffd814);
        }
    }

    /**
     * All resources come from the hosting activity.
     */
    private Resources getResources() {
        return mActivity.getResources();
    }

    /**
     * Drops every pending redraw, the repeating loading loop and any MESSAGE_CLICK_BUY retry, then
     * leaves the bus so no event reaches a destroyed view.
     */
    @Override
    public void onDestroy() {
        if (refreshHandler != null) {
            refreshHandler.removeMessages(0);
            refreshHandler.removeMessages(1);
            refreshHandler.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        BusProvider.getInstance().unregister(this);
    }

    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    return;
                // While a touch is in progress the redraw is retried every 1000 ms; removing first
                // keeps at most one retry queued.
                case MESSAGE_REFRESHDATA:
                    if (canRefresh) {
                        Logger.d("data");
                        mRefreshScreenCallBack.onRefreshScreen();
                        return;
                    } else {
                        Logger.d("data delay");
                        refreshHandler.removeMessages(MESSAGE_REFRESHDATA);
                        refreshHandler.sendEmptyMessageDelayed(MESSAGE_REFRESHDATA, 1000);
                        return;
                    }
                // Redraws every 100 ms (skipping frames during a touch) until bindView or
                // onDestroy removes it; removing first keeps the loop to one queued message.
                case MESSAGE_REFRESHLOADING:
                    refreshHandler.removeMessages(MESSAGE_REFRESHLOADING);
                    if (canRefresh) {
                        mRefreshScreenCallBack.onRefreshScreen();
                    }
                    refreshHandler.sendEmptyMessageDelayed(MESSAGE_REFRESHLOADING, 100);
                    return;
                // Waits for drawBuy to tag the root with a chapter id, checking again every 200
                // ms, then buys that chapter.
                case MESSAGE_CLICK_BUY:
                    if (mRootView != null && mRootView.getTag() != null) {
                        try {
                            startBuyChapter(false, 3, (long) mRootView.getTag(), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        refreshHandler.sendEmptyMessageDelayed(MESSAGE_CLICK_BUY, 200);
                    }
                    return;
            }
        }
    };
    /**
     * Where the current touch went down inside a click view; the base for the 20 px movement
     * check.
     */
    private float downX, downY;
    /**
     * isDownUse means the press is still armed as a click; isDownInButton means it started on a
     * click view and sets the return value.
     */
    private boolean isDownUse = false;
    private boolean isDownInButton = false;
    private boolean mIsSeriesBook = false;

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean result = true;
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            isDownUse = false;
            isDownInButton = false;
            canRefresh = false;
            for (View v : clickViews) {
                if (checkViewPosition(motionEvent, v) && v.isEnabled()) {
                    isDownUse = true;
                    isDownInButton = true;
                    downX = motionEvent.getX();
                    downY = motionEvent.getY();
                }
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if (this.isDownUse) {
                // moving too far cancels the pending click
                if (Math.abs(motionEvent.getX() - downX) > 20 || Math.abs(motionEvent.getY() - downY) > 20) {
                    isDownUse = false;
                }
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            if (this.isDownUse) {
                canRefresh = true;
                for (View v : clickViews) {
                    if (checkViewPosition(motionEvent, v) && v.isEnabled() && this.isDownUse) {
                        onClick(v);
                        return result;
                    }
                }
                // Released outside every click view: the event still counts as consumed because
                // the press began on one.
                return this.isDownInButton;
            }
        }
        result = this.isDownInButton;
        return result;
    }

    @Override
    public void drawBuy(Canvas canvas, ChapterItem chapterItem, JSONObject jsonObject) {
        try {
            this.mRootView.setVisibility(View.VISIBLE);
            this.mData = jsonObject;
            this.mRootView.setTag(chapterItem.ChapterId);
            bindView(this.mData, chapterItem);

            // Chapter names use this view's Big5Encode while the summary below uses the draw-state
            // manager's, both only when the Big5 setting is "1" and allowed.
            if ("1".equals(this.mUserSetting.getSettingBig5())
                    && this.mUserSetting.canUseBig()) {
                mTxvChapterName
                        .setText(this.big5Encode
                                .convertJ2F(chapterItem.ChapterName));
            } else {
                mTxvChapterName.setText(chapterItem.ChapterName);
            }

            String summary = mPriceItem.getSummary();
            if ("1".equals(mUserSetting.getSettingBig5())
                    && mUserSetting.canUseBig()) {
                summary = QDDrawStateManager.getInstance().getBig5Encode()
                        .convertJ2F(summary);
            }
            // When the orientation setting is 2 the summary is hidden; otherwise it shows up to
            // five lines.
            if (mUserSetting.getSettingScreenOrientation() == 2) {
                mTxvChapterContent.setLines(2);
                mTxvChapterContent.setVisibility(View.GONE);
            } else {
                mTxvChapterContent.setLines(5);
                mTxvChapterContent.setVisibility(View.VISIBLE);
            }

            mTxvChapterContent.setText(summary);
            // Exact measure specs force the root to the canvas size, and layout at (0, 0) keeps
            // view positions equal to canvas coordinates for checkViewPosition.
            mRootView.measure(
                    View.MeasureSpec.makeMeasureSpec(canvas.getWidth(),
                            View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(canvas.getHeight(),
                            View.MeasureSpec.EXACTLY));
            mRootView.layout(0, 0, canvas.getWidth(), canvas.getHeight());
            mRootView.draw(canvas);
        } catch (Exception ex) {
            Logger.exception(ex);
        }
    }

    @Override
    public void setTextColor(int color) {
        for (ColorChange v : colorViews) {
            switch (v.type) {
                case COLOR_CHANGE_TYPE_TEXTVIEW:
                    ((TextView) v.view).setTextColor(color);
                    break;
                case COLOR_CHANGE_TYPE_BG:
                    v.view.setBackgroundColor(color);
                    break;
            }
        }
    }

    /**
     * Extra value passed with each purchase request in startBuyChapter.
     */
    private String mAlgInfo;

    @Override
    public void setAlgInfo(String algInfo) {
        this.mAlgInfo = algInfo;
    }
}
