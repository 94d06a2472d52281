/*
 * Shows a recharge screen with amount tiers for one payment channel, a custom-amount box and an ad
 * banner, and starts payment through YWPayCore. On creation it picks the channel, builds the
 * views, then loads the tier configuration and the ads. A tier tap goes straight to placeOrder,
 * while a custom amount first passes through the confirm dialog and customPay. A successful pay
 * result arrives at PayResultReceiverImpl, which stores the channel, reloads the tiers and may
 * show a reward dialog. The receiver is registered in setupData and unregistered in onDestroy.
 */
package com.daltetix.pages.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.readerengine.api.ChargeApi;
import com.jaltelio.QDReader.readerengine.utils.YWPayUtil;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.http.model.HXPayInfoBean;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.http.model.home.RechargeAdsBran;
import com.daltetix.login.ServerUrl;
import com.daltetix.login.teenager.TeenagerLimitDialog;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.login.teenager.TeenagerPayEnableParam;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.pay.dialog.HXPayChannelHooseDialog;
import com.daltetix.pages.pay.dialog.HXPayConfirmDialog;
import com.daltetix.pages.pay.dialog.HXPaySuccesDialog;
import com.daltetix.pages.pay.view.HXObservableScrollView;
import com.daltetix.pages.pay.view.banner.HXBannerView;
import com.daltetix.pages.pay.view.banner.IndicatorView;
import com.daltetix.util.Navigator;
import com.daltetix.widget.GridViewForScrollview;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.mix_stack.utils.StatusBarUtil;
import com.ixlefen.pay.core.PayCallback;
import com.ixlefen.pay.core.PayResultReceiver;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.entity.PayResultItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HXPayActivity extends BaseActivity implements HXObservableScrollView.OnObservableScrollViewListener {
    private static final String TAG = "HXPayActivity";
    /**
     * Intent extra key for an amount; a positive value opens the confirm dialog once the tiers
     * have loaded.
     */
    private String KEY_RECHARGE_AMOUNT = "HXPayActivity.RECHARGE_AMOUNT";
    /**
     * Intent extra key for a channel id; it overrides the saved last channel unless it is -1.
     */
    private String KEY_PAY_CHANNEL = "HXPayActivity.PAY_CHANNEL";
    private RelativeLayout mHeaderView;
    private HXObservableScrollView mScrollView;
    private HXBannerView mBanner;
    /**
     * Status bar height plus header height, set on the first layout pass and used as the scroll
     * distance for the header fade.
     */
    private int mHeadHeight;
    private GridViewForScrollview mGridView;
    private HXPayAdapter mAdapter;
    private HXPayADImageAdapter mHXPayADImageAdapter;
    private PayResultReceiverImpl mReceiver;
    private HXPayInfoBean mHxPayInfoBean;
    private HXPayUtils mHXPayUtils;
    private HXPayChannelHooseDialog mChannelHooseDialog;
    private ImageView mPayTypeImage;
    private TextView mPayTypeTitle;
    private View mChannelSelectView;
    private EditText mEditText;
    private LinearLayout mBtnPay;
    private TextView mMoneyTip;

    /**
     * Selected channel id, used to filter tiers, place orders and set the channel icon and title;
     * onCreate may replace this default.
     */
    private int mNowChannel = 2;
    private HXPayInfoBean.ChannelList mNowChannelData;
    /**
     * Pending amount from the intent, cleared after the confirm dialog has opened once so a later
     * reload of the tiers does not open it again.
     */
    private int mRechargeAmount = 0;
    private HXPayConfirmDialog mPayConfirmDialog;
    private List<RechargeAdsBran.RechargeAdInfo> mADListSource;
    private boolean isShowHXPayConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(this);
        // The flag is true whenever the night setting is not 1, and it is passed on as the light
        // status bar argument.
        boolean isNightMode = QDReaderUserSetting.getInstance().getSettingIsNight() != 1;
        StatusBarUtil.setLightStatusBar(this, isNightMode, true);
        setContentView(R.layout.activity_hx_pay);
        mRechargeAmount = getIntent().getIntExtra(KEY_RECHARGE_AMOUNT, 0);
        // Channel priority is the default, then the saved last channel, then the intent extra; the
        // extra is applied last, so it wins when present.
        if (ChargeApi.getLastChannelId() != -1)
            mNowChannel = ChargeApi.getLastChannelId();
        int lastChannel = getIntent().getIntExtra(KEY_PAY_CHANNEL, -1);
        if (lastChannel != -1)
            mNowChannel = lastChannel;
        // The order matters: initView creates mAdapter, which refreshData needs, and loadPayLevel
        // runs after it so its callback can fill the grid.
        setupData();
        initView();
        initStatusBarHeight();
        loadPayLevel();
        moneyEditListener();
        loadAdData();
    }

    /**
     * Creates the helpers and the channel picker. Choosing a channel stores its id, refilters the
     * tiers, updates the icon and title, then closes the picker.
     */
    private void setupData() {
        mHXPayUtils = new HXPayUtils();
        mChannelHooseDialog = new HXPayChannelHooseDialog(this);
        mChannelHooseDialog.setOnItemClickListener((data) -> {
            mNowChannel = data.id;
            refreshData();
            setSelectChannelUI(data.id);
            mChannelHooseDialog.dismiss();
        });
        mReceiver = new PayResultReceiverImpl();
        // Registered here and unregistered in onDestroy.
        YWPayCore.registerPayReceiver(this, mReceiver);
    }

    private void setSelectChannelUI(int channelId) {
        mPayTypeImage.setImageResource(HXPayUtils.getChannelIconResId(channelId));
        mPayTypeTitle.setText(HXPayUtils.getChannelName(channelId));
    }

    /**
     * 拉取档位数据
     */
    private void loadPayLevel() {
        showLoadingDialog();
        // On success the JSON is mapped to HXPayInfoBean, the grid is refilled, and the channel
        // list is handed to ChargeApi. Any parse or refresh exception shows the failure toast, and
        // the loading dialog is dismissed in every path.
        mHXPayUtils.getActivityConfig(this, new PayCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    mHxPayInfoBean = new Gson().fromJson(jsonObject.toString(), HXPayInfoBean.class);
                    refreshData();
                    ChargeApi.updateChannelData(mHxPayInfoBean.channelList);
                    // Opens the confirm dialog with the channel row shown (hidePayChannel false),
                    // for the amount passed in the intent.
                    if (mRechargeAmount > 0) {
                        showConfirmPay(mNowChannel, mRechargeAmount, false);
                        mRechargeAmount = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    HXToast.showShortToast("档位数据加载失败");
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(int i, String s) {
                dismissLoadingDialog();
                HXToast.showShortToast("档位数据加载失败");
            }
        });
    }

    /**
     * Finds the first channel whose id equals mNowChannel and shows its amount list. If no channel
     * matches, it toasts and empties the grid; if the bean or its list is null or empty, it does
     * nothing and the grid keeps its current data.
     */
    private void refreshData() {
        if (mHxPayInfoBean != null && mHxPayInfoBean.channelList != null && mHxPayInfoBean.channelList.size() != 0) {
            for (HXPayInfoBean.ChannelList channelList : mHxPayInfoBean.channelList) {
                if (channelList.channelId == mNowChannel) {
                    mNowChannelData = channelList;
                    mAdapter.setDataSource(mNowChannelData.amountList);
                    return;
                }
            }
            HXToast.showShortToast("档位刷新失败~");
            mAdapter.setDataSource(new ArrayList<>());
        }
    }

    private void initView() {
        mHeaderView = findViewById(R.id.header_view);
        mScrollView = findViewById(R.id.scroll_view);
        mGridView = findViewById(R.id.my_gridview);
        mBanner = findViewById(R.id.banner);
        mPayTypeImage = findViewById(R.id.img_pay_type);
        mPayTypeTitle = findViewById(R.id.pay_type_title);
        mChannelSelectView = findViewById(R.id.channel_select_view);
        mEditText = findViewById(R.id.tx_bottom_commit);
        mMoneyTip = findViewById(R.id.money_tip);
        mBtnPay = findViewById(R.id.btn_pay);
        // Starts dimmed because the amount box is empty; afterTextChanged switches it between 0.3
        // and 1.
        mBtnPay.setAlpha(0.3f);

        findViewById(R.id.btnBack).setOnClickListener((v) -> {
            finish();
        });
        // Needs mPayTypeImage and mPayTypeTitle, which are looked up above.
        setSelectChannelUI(mNowChannel);
        initADUI();

        setStyle();
        mBtnPay.setOnClickListener(mOnClickListener);
        mChannelSelectView.setOnClickListener(mOnClickListener);

        mAdapter = new HXPayAdapter(this, null);
        mGridView.setNumColumns(2);
        mGridView.setAdapter(mAdapter);
        // A tier tap places the order at once on the current channel, with no confirm dialog.
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            HXPayInfoBean.AmountList data = mAdapter.getItem(position);
            placeOrder(mNowChannel, data);
        });

        findViewById(R.id.tv_help).setOnClickListener((v) -> {
            Navigator.to(HXPayActivity.this, "https://help.example/help/?siteId=16&cat=11481");
        });
        findViewById(R.id.user_service_agreement).setOnClickListener((v) -> {
            Navigator.to(HXPayActivity.this, ServerUrl.USER_AGREEMENT_URL);
        });
    }

    /**
     * Paints the view lin_all with a gradient from the current theme's primary1 and secondary1
     * colors.
     */
    public void setStyle() {
        QDReaderUserSetting.getInstance().getSettingIsNight();
        String primary = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).primary1;
        String secondary = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).secondary1;
        View title = findViewById(R.id.lin_all);
        HxColorUtlis.updateShapeGradientColor(title, primary, secondary);
    }

    /**
     * The dialog and its listener are built on the first call and reused later. Each call shows
     * it, selects channelId, sets whether the channel row is hidden, and passes the amount in
     * whole units.
     */
    private void showConfirmPay(int channelId, int amount, boolean hidePayChannel) {
        if (mPayConfirmDialog == null) {
            mPayConfirmDialog = new HXPayConfirmDialog(HXPayActivity.this);
            mPayConfirmDialog.setListener(new HXPayConfirmDialog.HXPayConfirmListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void pay(int nowChannel, float amount) {
                    customPay(nowChannel, amount);
                }

                @Override
                public void switchChannel(int nowChannel, float amount) {
                    if (mPayConfirmDialog.isShowing()) {
                        // Updates the reward text only while the dialog is visible, using the
                        // newly chosen channel.
                        mPayConfirmDialog.updateReward(getRewardString(nowChannel, amount));
                    }
                }
            });
        }
        mPayConfirmDialog.showDialog();
        mPayConfirmDialog.setSelectedItem(channelId);
        mPayConfirmDialog.setHidePayChannel(hidePayChannel);
        // The first argument is the amount times 100 as text, so 50 gives "5000". The reward text
        // is looked up for mNowChannel, not for channelId.
        mPayConfirmDialog.setData(amount * 100 + "", amount, getRewardString(mNowChannel, amount));
    }

    /**
     * Wraps a free amount as a tier: 12.5 gives ywAmount 1250 and amount 12.5, then it takes the
     * same ordering path as a grid tap.
     */
    private void customPay(int nowChannel, float amount) {
        HXPayInfoBean.AmountList item = new HXPayInfoBean.AmountList();
        item.ywAmount = (int) (amount * 100);
        item.amount = amount;
        placeOrder(nowChannel, item);
    }

    /**
     * The pay button parses the box as an int. An empty box does nothing. Non-numeric or
     * out-of-range input throws, is caught and only printed, so no dialog opens.
     */
    View.OnClickListener mOnClickListener = (view) -> {
        switch (view.getId()) {
            case R.id.btn_pay:
                try {
                    String number = mEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(number)) {
                        int amount = Integer.parseInt(number);
                        showConfirmPay(mNowChannel, amount, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.channel_select_view:
                // The isShowing check keeps a second tap from reopening a picker that is already
                // showing.
                if (!mChannelHooseDialog.isShowing())
                    mChannelHooseDialog.showDialog();
                break;
        }
    };

    /**
     * 适配状态栏高度
     */
    private void initStatusBarHeight() {
        // Sizes the status_bar_padding view to the system status bar height, so the content starts
        // below it.
        final int finalHeight = com.daltetix.util.StatusBarUtil.getStatusBarHeight(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                finalHeight);
        View view = findViewById(R.id.status_bar_padding);
        view.setLayoutParams(layoutParams);

        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //页面加载完毕后，获取Content高度
                mHeaderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mHeadHeight = finalHeight + mHeaderView.getHeight();
                // The scroll listener is attached only after mHeadHeight is known, so every fade
                // calculation sees the measured height.
                mScrollView.setOnObservableScrollViewListener(HXPayActivity.this);
            }
        });
    }

    private void initADUI() {
        // The indicator is pinned to the banner's bottom right, 5 dp from the bottom and 6 dp from
        // the right edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.bottomMargin = DpUtil.dp2px(5);
        layoutParams.rightMargin = DpUtil.dp2px(6);
        IndicatorView indicatorView = new IndicatorView(HXPayActivity.this)
                .setIndicatorColor(Color.WHITE)
                .setIndicatorSelectorColor(Color.WHITE)
                .setIndicatorRatio(1f)
                .setIndicatorRadius(2)
                .setIndicatorSpacing(1)
                .setIndicatorSelectedRatio(3f)
                .setIndicatorSelectedRadius(2)
                .setParams(layoutParams)
                .setIndicatorStyle(4);

        mHXPayADImageAdapter = new HXPayADImageAdapter();

        mBanner.setAutoPlay(false)
                .setIndicator(indicatorView)
                .setAdapter(mHXPayADImageAdapter);
        mBanner.setAutoPlay(false)
                .setIndicator(indicatorView)
                .setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
                .setPagerScrollDuration(800)
                .setOuterPageChangeListener(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        Log.e("aa", "onPageSelected position " + position);
                    }
                });
        mHXPayADImageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ads arrive asynchronously, so a tap before loadAdData succeeds is ignored.
                if (mADListSource == null) return;
                try {
                    // The adapter holds only image URLs, so the tapped ad is found again by
                    // matching imgUrl. The first match's jumpUrl is opened; with no match nothing
                    // happens.
                    String dataUrl = adapter.getData().get(position).toString();
                    for (RechargeAdsBran.RechargeAdInfo itemAd : mADListSource) {
                        if (dataUrl.equals(itemAd.imgUrl)) {
                            Navigator.to(HXPayActivity.this, itemAd.jumpUrl);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only the success path is overridden. On success it stores the ad list for tap lookup and
     * appends each image to the banner.
     */
    private void loadAdData() {
        RetrofitManager.getInstance()
                .getService(HomeService.class)
                .getRechargeAds()
                .subscribe(new ReadxSubscriber<RechargeAdsBran>() {
                    @Override
                    protected void onSuccess(RechargeAdsBran rechargeAdsBran) {
                        mADListSource = rechargeAdsBran.rechargeAdsTypeList;
                        refreshAdData(mADListSource);
                        LogUtil.d("RechargeAdsBran :", "RechargeAdsBran--");
                    }
                });

    }

    private void refreshAdData(List<RechargeAdsBran.RechargeAdInfo> rechargeAdsTypeList) {
        // Appends to whatever the adapter already holds; it does not clear it first.
        for (RechargeAdsBran.RechargeAdInfo itemAd : rechargeAdsTypeList) {
            mHXPayADImageAdapter.addData(itemAd.imgUrl);
        }
    }


    @Override
    public void onObservableScrollViewListener(int l, int t, int oldl, int oldt) {
        // Any night setting other than 0 counts as night. The header is white by day and RGB 26,
        // 23, 24 at night.
        boolean isDay = true;
        int nightSetting = QDReaderUserSetting.getInstance().getSettingIsNight();
        if (nightSetting != 0)
            isDay = false;
        // Alpha rises linearly with scroll offset t. For example, with mHeadHeight 200 and t 50,
        // scale is 0.25 and alpha is 63.75, cast to 63. It is fully transparent at t 0 or less and
        // fully opaque from t equal to mHeadHeight onward.
        if (t <= 0) {
            mHeaderView.setBackgroundColor(Color.argb(0, isDay ? 255 : 26, isDay ? 255 : 23, isDay ? 255 : 24));
        } else if (t > 0 && t < mHeadHeight) {
            float scale = (float) t / mHeadHeight;
            float alpha = (255 * scale);
            mHeaderView.setBackgroundColor(Color.argb((int) alpha, isDay ? 255 : 26, isDay ? 255 : 23, isDay ? 255 : 24));
        } else {
            mHeaderView.setBackgroundColor(Color.argb(255, isDay ? 255 : 26, isDay ? 255 : 23, isDay ? 255 : 24));
        }
    }

    /**
     * The amount is rounded half-up to two decimals, so 9.999 becomes 10.00, and sent with
     * ywAmount and the user's key and guid. Payment starts only if checkEnablePay reports it
     * allowed; otherwise the limit dialog is shown. The result is logged either way, and
     * exceptions are only logged.
     */
    private void placeOrder(int nowChannel, HXPayInfoBean.AmountList item) {
        try {
            long ywAmount = (long) item.ywAmount;
            // The SDK is initialized before the pay parameters are built, on every order.
            YWPayUtil.initYWPaySDK(getApplication());
            PayParamItem payParamItem = new PayParamItem(QDUserManager.getInstance().getYWKey(),
                    String.valueOf(QDUserManager.getInstance().getYWGuid()), nowChannel, 2,
                    ywAmount, new BigDecimal(item.amount).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
            TeenagerPayEnableParam param = new TeenagerPayEnableParam(ywAmount, 0);
            TeenagerManager.getInstance().checkEnablePay(param, isPayEnable -> {
                if (isPayEnable) {
                    YWPayCore.startPay(this, payParamItem);
                } else {
                    TeenagerLimitDialog.show(this);
                }
                CosXLog.i("HXPayActivity", "YWPayCore.startPay | onPayEnable: " + isPayEnable);
            });

        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    /**
     * Handles pay results sent to the receiver registered in setupData.
     */
    private class PayResultReceiverImpl extends PayResultReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // getResult is read only after the base class has handled the intent.
            super.onReceive(context, intent);
            PayResultItem payResultItem = getResult();
            switch (payResultItem.mStatu) {
                // Status 0 is the only one handled; every other status is ignored.
                case 0:
                    // Saving the channel makes it the default on the next start, unless an intent
                    // extra overrides it.
                    ChargeApi.saveChannelId(payResultItem.mChannelID);
                    loadPayLevel();
                    // The reward dialog appears only when the paid channel and amount match a tier
                    // that has at least one activity entry.
                    HXPayInfoBean.AmountList data = getLevelReward(payResultItem.mChannelID, payResultItem.mAmount);
                    if (data != null && data.activityAmountConfList != null && data.activityAmountConfList.size() > 0) {
                        HXPaySuccesDialog hxPaySuccesDialog = new HXPaySuccesDialog(HXPayActivity.this);
                        hxPaySuccesDialog.setRewardData(data);
                        hxPaySuccesDialog.show();
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Returns the first tier in the matching channel whose amount, cast to float, equals the given
     * amount exactly. It returns null when the bean or list is missing, the channel is absent, or
     * no amount matches.
     */
    private HXPayInfoBean.AmountList getLevelReward(int channelId, float amount) {
        if (mHxPayInfoBean != null && mHxPayInfoBean.channelList != null && mHxPayInfoBean.channelList.size() != 0) {
            for (HXPayInfoBean.ChannelList channel : mHxPayInfoBean.channelList) {
                if (channel.channelId == channelId) {
                    for (HXPayInfoBean.AmountList item : channel.amountList) {
                        if ((float) item.amount == amount) {
                            return item;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds the text from the first activity entry of the matching tier. It returns an empty
     * string when there is no tier or no entry.
     */
    private String getRewardString(int channelId, float amount) {
        HXPayInfoBean.AmountList levelReward = getLevelReward(channelId, amount);
        if (levelReward != null && levelReward.activityAmountConfList != null && levelReward.activityAmountConfList.size() > 0) {
            return (HXPayInfoBean.getGearActivityText(levelReward.activityAmountConfList.get(0).siftType, levelReward.activityAmountConfList.get(0).activityText));
        }
        return "";
    }

    private void moneyEditListener() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box hides the tip and dims the button. Otherwise the text is parsed as
                // a long and the tip shows money times 100, so 30 gives "3000". Unparseable text
                // is caught after the button has already been made opaque.
                try {
                    if (TextUtils.isEmpty(HXPayActivity.this.mEditText.getText().toString().trim())) {
                        mMoneyTip.setVisibility(View.GONE);
                        mBtnPay.setAlpha(0.3f);
                        return;
                    }
                    mBtnPay.setAlpha(1f);
                    long money = Long.parseLong(HXPayActivity.this.mEditText.getText().toString());
                    mMoneyTip.setText(money * 100 + "红袖币");
                    mMoneyTip.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed, so teardown always finishes.
        try {
            YWPayCore.unregisterReceiver(this, mReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Starts the page with no extras, so no confirm dialog opens automatically and the channel
     * comes from the saved last channel or the default.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HXPayActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes the focus change on to AppMethodBeat after the default handling.
        AppMethodBeat.at(this, hasFocus);
    }
}
