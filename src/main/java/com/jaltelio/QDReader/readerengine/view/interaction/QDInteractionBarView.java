/*
 * A reader-page interaction bar that, once inflated, looks up its child views, applies a typeface,
 * colors and padding, and sends tile clicks to a listener or to an event bus. Ticket data reaches
 * it in two ways. initInteractionData fetches it over HTTP and posts a message to mHandler, which
 * binds it in handleMessage. refreshData binds directly and sets mIsShowServerData, which makes
 * later handler binds be skipped. dataBind turns the stored mItem into value labels and count
 * badges. A sign-in row is shown and hidden on its own, and its state is tracked by
 * mLoginIsShowing.
 */
package com.jaltelio.QDReader.readerengine.view.interaction;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.api.InteractionApi;
import com.jaltelio.QDReader.component.entity.TicketInfo;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.callback.IInteractionBarClickListener;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.common.gson.GsonWrap;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

/**
 * Implements Handler.Callback so that mHandler, built with this view, delivers messages to
 * handleMessage, and View.OnClickListener so that one onClick serves all five clickable layouts.
 */
public class QDInteractionBarView extends LinearLayout implements Handler.Callback, View.OnClickListener {
    /**
     * The only message code that handleMessage acts on; requestServerData sends it after a
     * successful fetch.
     */
    private static final int MSG_WHAT_DATA_BIND = 1;

    private TextView mTxvRedBeans, mTxvMonth, mTxvGift, mTxvRedBeansValue, mTxvMonthValue, mTxvGiftValue;
    private TextView mTxvHongBao, mTxvHongBaoValue;
    private RelativeLayout mLayoutRedBeans, mLayoutMonthTicket, mLayoutGift, mLayoutHongBao;
    private RelativeLayout mRlAutoSign;
    /**
     * The ticket data last received from either path; it is null until one of them supplies it,
     * and dataBind and both refresh methods return early while it is null.
     */
    private TicketInfo mItem;
    private IInteractionBarClickListener mInteractionBarClickListener;
    /**
     * Written only by showLoginButton; the click statistics and the HTTP request use qdBookId
     * instead.
     */
    private long mBookId;
    private TextView mRedBeanNumber, mMonthNumber;
    /**
     * Cached by setTextColor so that voteMonthEnable and donateEnable can restore the normal
     * colors after greying a tile.
     */
    private int mTextColor, mBottomColor;
    private LinearLayout mLinAll;
    /**
     * Once refreshData has run this stays true, so handleMessage no longer binds. onSuccess still
     * replaces mItem, so a later refreshYPData or refreshTJPData binds whichever item arrived
     * last.
     */
    private boolean mIsShowServerData;//是否从服务器获取数据

    private View mAdPlaceholder;
    /**
     * qdBookId is set by initInteractionData and used for the request and the statistics.
     * mChapterId is written by showLoginButton, initInteractionData and resetChapterId.
     */
    private long qdBookId,mChapterId;
    private TextView mTxvLogin;
    private LinearLayout ll_sign;
    private boolean mLoginIsShowing = false;
    /**
     * Messages sent here are handled by this view's handleMessage, because the view is passed as
     * the callback.
     */
    protected WeakReferenceHandler mHandler = new WeakReferenceHandler(this);

    public QDInteractionBarView(Context context) {
        super(context);
    }

    public QDInteractionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // init must run first, because setListener dereferences the layouts that init looks up.
        init();
        setListener();
    }

    private void init() {
        ll_sign = findViewById(R.id.ll_sign);
        mRlAutoSign = findViewById(R.id.rl_auto_sign);
        mTxvLogin = findViewById(R.id.login_tv);

        mLayoutRedBeans = findViewById(R.id.layout_red_beans);
        mLayoutMonthTicket = findViewById(R.id.layout_month);
        mLayoutGift = findViewById(R.id.layout_gift);
        mLayoutHongBao = findViewById(R.id.layout_red_envelope);

        mTxvRedBeans = findViewById(R.id.txv_red_bean);
        mTxvRedBeansValue = findViewById(R.id.txv_red_beans_value);
        mTxvMonth = findViewById(R.id.txv_month);
        mTxvMonthValue = findViewById(R.id.txv_month_value);
        mTxvGift = findViewById(R.id.txv_gift);
        mTxvGiftValue = findViewById(R.id.txv_gift_value);
        mTxvHongBao = findViewById(R.id.txv_red_envelope);
        mTxvHongBaoValue = findViewById(R.id.txv_red_envelope_value);

        mRedBeanNumber = findViewById(R.id.red_beans_number);
        mMonthNumber = findViewById(R.id.month_ticket_number);
        mAdPlaceholder = findViewById(R.id.ad_placeholder);
        // Stays hidden until showADPlaceholder is called.
        mAdPlaceholder.setVisibility(GONE);
        mLinAll = (LinearLayout) findViewById(R.id.lin_all);

        // The shared typeface goes on the four tile labels and both badges, but not on the value
        // texts.
        Typeface typeface = FontTypeUtil.getInstance().getSourceHanTypeface();
        mTxvRedBeans.setTypeface(typeface);
        mTxvMonth.setTypeface(typeface);
        mTxvGift.setTypeface(typeface);
        mTxvHongBao.setTypeface(typeface);
        mRedBeanNumber.setTypeface(typeface);
        mMonthNumber.setTypeface(typeface);

        // Needs every TextView already found; it also fills mTextColor and mBottomColor for the
        // enable helpers.
        setTextColor();

        // lin_all may be absent, so padding is guarded. When the abnormal flag is set in
        // landscape, the sides get 34dp, otherwise 24dp; top and bottom are always 16dp.
        if (mLinAll != null) {
            if (QDReaderUserSetting.getInstance().getIsAbnormal() && QDReaderUserSetting.getInstance().getSettingScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                mLinAll.setPadding(DpUtil.dp2px(34), DpUtil.dp2px(16), DpUtil.dp2px(34), DpUtil.dp2px(16));
            } else {
                mLinAll.setPadding(DpUtil.dp2px(24), DpUtil.dp2px(16), DpUtil.dp2px(24), DpUtil.dp2px(16));
            }
        }
    }

    /**
     * 切换主题刷新互动栏UI
     */
    public void refreshStyle() {
        // The current theme's primary1 color recolors the solid fill of both badge backgrounds.
        // The null checks cover a call made before onFinishInflate has run.
        String mThemePrimary = ThemeManager.getInstance().getCurrentTheme(getContext()).primary1;
        if (mRedBeanNumber != null) {
            HxColorUtlis.updateShapeSolidColor(mRedBeanNumber, mThemePrimary);
        }
        if (mMonthNumber != null) {
            HxColorUtlis.updateShapeSolidColor(mMonthNumber, mThemePrimary);
        }
    }

    /**
     * Records the ids for the sign-in flow and shows both the row and the sign-in tile. The label
     * depends on whether the WelfareState flag equals 1.
     */
    public void showLoginButton(long bookId,long chapterId){
        mLoginIsShowing = true;
        mBookId = bookId;
        mChapterId = chapterId;
        ll_sign.setVisibility(VISIBLE);
        mRlAutoSign.setVisibility(VISIBLE);
        if(WelfareState.getInstance().getmIsInformationFlowDevice() == 1){
            mTxvLogin.setText(R.string.special_login);
        }else{
            mTxvLogin.setText(R.string.normal_login);
        }
        Log.v("Yu1000","show");
    }

    /**
     * Hides the same two views that showLoginButton shows and clears the flag that isLoginShowing
     * reports.
     */
    public void dissLoginButton(){
        mLoginIsShowing = false;
        Log.v("Yu1000","dismiss");
        ll_sign.setVisibility(GONE);
        mRlAutoSign.setVisibility(GONE);
    }

    /**
     * @param enable true为可点亮，false为灰色
     */
    private void voteMonthEnable(boolean enable) {
        // Disabling the layout also stops its clicks from reaching onClick. Grey uses a fixed
        // color resource, while enabling restores the colors cached by setTextColor.
        mLayoutMonthTicket.setEnabled(enable);
        if (!enable) {
            mTxvMonth.setTextColor(getContext().getResources().getColor(R.color.color_alpha_20_1a1b1c));
            mTxvMonthValue.setTextColor(getContext().getResources().getColor(R.color.color_alpha_20_1a1b1c));
        } else {
            mTxvMonth.setTextColor(mTextColor);
            mTxvMonthValue.setTextColor(mBottomColor);
        }
    }

    /**
     * @param enable true为可点亮，false为灰色
     */
    private void donateEnable(boolean enable) {
        // Same scheme as voteMonthEnable, applied to the gift tile.
        mLayoutGift.setEnabled(enable);
        if (!enable) {
            mTxvGift.setTextColor(getContext().getResources().getColor(R.color.color_alpha_20_1a1b1c));
            mTxvGiftValue.setTextColor(getContext().getResources().getColor(R.color.color_alpha_20_1a1b1c));
        } else {
            mTxvGift.setTextColor(mTextColor);
            mTxvGiftValue.setTextColor(mBottomColor);
        }
    }

    private void setListener() {
        mLayoutRedBeans.setOnClickListener(this);
        mLayoutMonthTicket.setOnClickListener(this);
        mLayoutGift.setOnClickListener(this);
        mLayoutHongBao.setOnClickListener(this);
        // rl_auto_sign has no branch of its own in onClick, so its clicks fall into the final else
        // branch, which starts quick login.
        mRlAutoSign.setOnClickListener(this);
    }

    private void setTextColor() {
        // Labels take the draw-state text color and values take the bottom paint color, so the bar
        // matches the current reading page.
        int bottomColor = QDDrawStateManager.getInstance().getBottomPaintColor();
        int textColor = QDDrawStateManager.getInstance().getTextColor();
        mTextColor = textColor;
        mBottomColor = bottomColor;
        mTxvRedBeans.setTextColor(textColor);
        mTxvMonth.setTextColor(textColor);
        mTxvGift.setTextColor(textColor);

        mTxvRedBeansValue.setTextColor(bottomColor);
        mTxvMonthValue.setTextColor(bottomColor);
        mTxvGiftValue.setTextColor(bottomColor);

        mTxvHongBao.setTextColor(textColor);
        mTxvHongBaoValue.setTextColor(bottomColor);
    }

    private void dataBind() {
        // Nothing is bound until an item with data exists, so the views keep their layout
        // defaults.
        if (mItem == null || mItem.getData() == null) {
            return;
        }

        // Each section is skipped only when its total is null. A missing unit becomes an empty
        // string, so a count of 12 with no unit gives "12" in the format string.
        if (mItem.getData().getRedBean().getTotal() != null) {
            String unit = TextUtils.isEmpty(mItem.getData().getRedBean().getTotal().getUnit()) ? "" : mItem.getData().getRedBean().getTotal().getUnit();
            String redBeanValue = mItem.getData().getRedBean().getTotal().getCount() + unit;
            mTxvRedBeansValue.setText(String.format(mTxvRedBeansValue.getResources().getString(R.string.have_some_bean), redBeanValue));
        }

        if (mItem.getData().getMonthTicket().getTotal() != null) {
            String unit = TextUtils.isEmpty(mItem.getData().getMonthTicket().getTotal().getUnit()) ? "" : mItem.getData().getMonthTicket().getTotal().getUnit();
            String goldValue = mItem.getData().getMonthTicket().getTotal().getCount() + unit;
            mTxvMonthValue.setText(String.format(mTxvMonthValue.getResources().getString(R.string.have_some_ticket), goldValue));
        }

        if (mItem.getData().getGift().getTotal() != null) {
            String unit = TextUtils.isEmpty(mItem.getData().getGift().getTotal().getUnit()) ? "" : mItem.getData().getGift().getTotal().getUnit();
            String giftValue = mItem.getData().getGift().getTotal().getCount() + unit;
            mTxvGiftValue.setText(String.format(mTxvGiftValue.getResources().getString(R.string.have_some_gift), giftValue));
        }

        // The red envelope tile is made visible only when enable equals 1, and this method never
        // hides it again. Its value is count, then unit, then the "个" suffix.
        if (mItem.getData().getHongBao() != null && mItem.getData().getHongBao().getEnable() == 1) {
            mLayoutHongBao.setVisibility(VISIBLE);
            TicketInfo.DataBean.HongBaoBean.HongBaoTotalBean redTotalBean = mItem.getData().getHongBao().getTotal();
            if (redTotalBean != null) {
                String unit = TextUtils.isEmpty(redTotalBean.getUnit()) ? "" : redTotalBean.getUnit();
                String hongbaoValue = redTotalBean.getCount() + unit;
                mTxvHongBaoValue.setText(hongbaoValue + "个");
            }
        }

        // HD
        int redBeanCount = mItem.getData().getRedBean().getCount();
        // Badge rule: a count from 1 to 99 is shown through the formatted string, for example 42
        // gives the user_have_count_hd text with 42. A count of 100 or more uses the fixed _100
        // string, and 0 or less hides the badge.
        if (redBeanCount > 0) {
            if (redBeanCount < 100) {
                mRedBeanNumber.setText(ApplicationContext.getInstance().getResources().getString(R.string.user_have_count_hd, redBeanCount));
            } else {
                mRedBeanNumber.setText(ApplicationContext.getInstance().getResources().getString(R.string.user_have_count_hd_100));
            }
            mRedBeanNumber.setVisibility(VISIBLE);
        } else {
            mRedBeanNumber.setVisibility(GONE);
        }

        // Uses the same 1–99, 100+ and non-positive rule as the red bean badge, but the count here
        // is a long.
        long monthTicketCount = mItem.getData().getMonthTicket().getCount();
        if (monthTicketCount > 0) {
            if (monthTicketCount < 100) {
                mMonthNumber.setText(ApplicationContext.getInstance().getResources().getString(R.string.user_have_count_month_ticket, monthTicketCount));
            } else if (monthTicketCount >= 100) {
                mMonthNumber.setText(ApplicationContext.getInstance().getResources().getString(R.string.user_have_count_month_ticket_100));
            }
            mMonthNumber.setVisibility(VISIBLE);
        } else {
            mMonthNumber.setVisibility(GONE);
        }
    }

    /**
     * Stores the ids, then starts the fetch. The bar updates later, when the response is bound
     * through the handler.
     */
    public void initInteractionData(long bookId,long chapterId){
        qdBookId = bookId;
        mChapterId = chapterId;
        requestServerData();
    }

    /**
     * Changes only the chapter id reported by click statistics; no data is fetched again.
     */
    public void resetChapterId(long chapterId){
        mChapterId = chapterId;
    }

    private void requestServerData() {
        InteractionApi.getTicketInfo(getContext(), qdBookId, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp result) {
                // The response data is parsed into a TicketInfo. A null parse result is ignored
                // and leaves mItem as it was.
                TicketInfo item = GsonWrap.buildGson().fromJson(result.getData(), TicketInfo.class);
                if (item != null) {
                    mItem = item;
                    // Binding goes through handleMessage rather than a direct dataBind call, so
                    // the mIsShowServerData check is applied there.
                    mHandler.sendEmptyMessage(MSG_WHAT_DATA_BIND);
                }
            }

            @Override
            public void onError(QDHttpResp error) {

            }
        });
    }

    /**
     * 刷新互动栏控件基本状态
     */
    public void refreshData(TicketInfo item) {
        // A null item is ignored, leaving the previous item and the flag unchanged.
        if (item == null) {
            return;
        }
        mIsShowServerData = true;
        mItem = item;
        dataBind();
    }

    /**
     * 刷新互动栏月票数
     */
    public void refreshYPData(int type) {
        // Rebinds the stored item and does nothing before any data has arrived.
        if (mItem == null) {
            return;
        }
        dataBind();
    }

    /**
     * 刷新互动栏数据
     */
    public void refreshTJPData(int type) {
        // Rebinds the stored item and does nothing before any data has arrived.
        if (mItem == null) {
            return;
        }
        dataBind();
    }

    public void switchLight() {
        // Re-reads the draw-state colors into the labels and into the cached pair used by the
        // enable helpers.
        setTextColor();
    }

    public void onDestroy() {

    }

    @Override
    public void onClick(final View v) {
        // With no listener set, every click is dropped, the sign-in tile included.
        if (mInteractionBarClickListener == null) {
            return;
        }
        int id = v.getId();

        // In any orientation other than portrait, the month ticket tile shows a toast and stops
        // there, while the other tiles carry on.
        if (QDReaderUserSetting.getInstance().getSettingScreenOrientation() != Configuration.ORIENTATION_PORTRAIT) {
            if (id == R.id.layout_month) {
                HXToast.showShortToast(getResources().getString(R.string.horizontal_screen_reading_toast_monthly_ticket));
                return;
            }
        }

        // Each tile records a statistic with the book and chapter ids, passed as strings here,
        // then passes a short key to the listener. The red envelope branch calls the listener
        // first and passes the ids as longs.
        if (id == R.id.layout_red_beans) {//红豆
            TogetherStatistic.statisticReaderRedBean(qdBookId+"", mChapterId+"");
            mInteractionBarClickListener.onInteractionBarClick("hd");
        } else if (id == R.id.layout_month) {//月票
            TogetherStatistic.statisticReaderMonthTicket(qdBookId+"", mChapterId+"");
            mInteractionBarClickListener.onInteractionBarClick("yp");
        } else if (id == R.id.layout_gift) {//打赏
            TogetherStatistic.statisticReaderGift(qdBookId+"", mChapterId+"");
            mInteractionBarClickListener.onInteractionBarClick("ds");
        } else if (id == R.id.layout_red_envelope) {//红包
            mInteractionBarClickListener.onInteractionBarClick("hb");
            TogetherStatistic.staticRedPacketSquareClick(qdBookId,mChapterId);
        } else {
            // This branch runs for any other clicked view, which here means rl_auto_sign. It posts
            // a quick-login event on the bus instead of calling the listener.
            QDReaderEvent event = new QDReaderEvent(QDReaderEvent.EVENT_QUICKLOGIN_BY_EMOTION);
            TogetherStatistic.statisticReaderSignInClick(qdBookId+"", mChapterId+"");
            BusProvider.getInstance().post(event);
        }
    }

    public void setInteractionBarClickListener(IInteractionBarClickListener interactionBarClickListener) {
        mInteractionBarClickListener = interactionBarClickListener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Only delegates to the superclass.
        super.setVisibility(visibility);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_WHAT_DATA_BIND) {
            if (!mIsShowServerData) {
                dataBind();
            }
        }
        // Returning false leaves the message unclaimed by this callback, as Handler.Callback
        // defines it.
        return false;
    }
    public boolean isLoginShowing(){
        // True between showLoginButton and dissLoginButton.
        return mLoginIsShowing;
    }
    public void showADPlaceholder() {
        // The null check covers calls made before inflation has found the placeholder.
        if (mAdPlaceholder != null) {
            mAdPlaceholder.setVisibility(VISIBLE);
        }
    }

    public void hideADPlaceholder() {
        if (mAdPlaceholder != null) {
            mAdPlaceholder.setVisibility(GONE);
        }
    }
}
