/*
 * Lets the user pay an amount through one of two channels and reports the outcome to whoever is
 * waiting on PayNotifier. onCreate needs a key and guid from the intent; without them it starts
 * quick login and closes. A button tap places one order with YWPayCore and waits for a broadcast.
 * A status of 0 starts order polling, and the polling result is sent through PayNotifier before
 * the activity finishes. If the activity is destroyed before any result was sent, a cancel
 * notification goes out instead.
 */
package com.daltetix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.utils.YWPayUtil;
import com.daltetix.base.BaseActivity;
import com.daltetix.pages.pay.polling.BaseRequestProcessor;
import com.daltetix.pages.pay.polling.CommonOrderRequestProcessor;
import com.daltetix.pages.pay.polling.OrderQueryHelper;
import com.daltetix.pages.pay.polling.QueryCallback;
import com.daltetix.util.Navigator;
import com.daltetix.util.PayNotifier;
import com.ixlefen.pay.core.PayResultReceiver;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.entity.PayResultItem;
import com.ixlefen.pay.core.utils.LogUtil;

import java.math.BigDecimal;

public class QuickPayActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_YW_KEY = "ywKey";
    public static final String EXTRA_YW_GUID = "ywGuid";
    public static final String EXTRA_AMOUNT = "amount";
    public static final String EXTRA_YW_AMOUNT = "ywAmount";

    /**
     * Kept so the broadcast receiver can hand the same order parameters to the polling request.
     */
    private PayParamItem mParamItem;
    private LinearLayout mBtnAliPay, mBtnWechatPay;

    private PayResultReceiverImpl mReceiver;
    /**
     * Tracks whether mReceiver is still registered, so onDestroy unregisters it at most once and
     * skips it when onCreate returned early.
     */
    private boolean isRegisted;
    /**
     * Set just before finishing with a result, so onDestroy knows not to send a cancel as well.
     */
    private boolean hasSendResult = false;

    private OrderQueryHelper mOrderQueryHelper;
    private String mYWGuid;
    private long mYWAmount;
    private String mYWKey;
    private PayResultItem mPayResultItem;

    /**
     * Blocks a second order while one is in flight. It is cleared when placing the order throws
     * and after every broadcast result.
     */
    private boolean isOnGoingPay = false;
    private float mMoneyAmount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_channel);

        Intent intent = getIntent();
        mYWKey = intent.getStringExtra(EXTRA_YW_KEY);
        mYWGuid = intent.getStringExtra(EXTRA_YW_GUID);

        // Both amounts default to 0 when their extras are missing.
        mYWAmount = intent.getLongExtra(EXTRA_YW_AMOUNT, 0);

        mMoneyAmount = intent.getFloatExtra(EXTRA_AMOUNT, 0);

        if (TextUtils.isEmpty(mYWKey)|| TextUtils.isEmpty(mYWGuid)){
            // Request code 99 is passed to quick login. Returning right after finish skips view
            // and receiver setup, so isRegisted stays false.
            Navigator.quickLogin(this, 99);
            finish();
            return;
        }

        mBtnAliPay = (LinearLayout) findViewById(R.id.btn_ali_pay);
        mBtnWechatPay = (LinearLayout) findViewById(R.id.btn_wechat_pay);

        mBtnAliPay.setOnClickListener(this);
        mBtnWechatPay.setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);

        mReceiver = new PayResultReceiverImpl();
        YWPayCore.registerPayReceiver(this, mReceiver);
        isRegisted = true;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            // Channel 1 starts without the loading dialog; channel 2 shows it first.
            case R.id.btn_ali_pay:
                gotoPay(1);
                break;
            case R.id.btn_wechat_pay:
                showLoadingDialog();
                gotoPay(2);
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }

    private void gotoPay(int channelId) {
        if (!isOnGoingPay) {
            isOnGoingPay = true;
            placeOrder(channelId);
        }
    }

    /**
     * The SDK is initialised before each order. Any exception clears the in-flight flag and the
     * loading dialog, so the user can tap again.
     */
    private void placeOrder(int channelId) {
        try {
            YWPayUtil.initYWPaySDK(getApplication());

            // Rounds half-up to two decimals before converting back to float; for example 12.3
            // passes through as 12.30.
            BigDecimal b = new BigDecimal(mMoneyAmount);
            float price = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

            mParamItem = new PayParamItem(
                    mYWKey,
                    mYWGuid,
                    channelId,
                    2,
                    mYWAmount,
                    price // 金额
            );
            YWPayCore.startPay(this, mParamItem);
        } catch (Exception e) {
            QDLog.exception(e);
            isOnGoingPay = false;
            dismissLoadingDialog();
        }
    }

    /**
     * Status 0 starts polling, statuses 1 to 3 do nothing here, and every other status, including
     * the listed negative ones, shows mInfo as a toast. In every case the in-flight flag is
     * cleared afterwards.
     */
    private class PayResultReceiverImpl extends PayResultReceiver {
        @Override
        public void onReceive(Context t, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, t, intent);
            super.onReceive(t, intent);
            mPayResultItem = getResult();
            LogUtil.e(mPayResultItem.toString());
            switch (mPayResultItem.mStatu) {
                case 0:
                    if (mPayResultItem != null) {
                        startPoolQuery(mParamItem, mPayResultItem);
                    }
                    break;

                case 1:
                case 2:
                case 3:
                    break;

                case -1:
                case -2:
                case -3:
                case -4:
                case -5:
                case -6:
                default:
                    showToast(mPayResultItem.mInfo);
                    break;
            }
            isOnGoingPay = false;
        }
    }

    /**
     * Cancels any earlier poller, so only one poll runs at a time. The poller queries up to 3
     * times with a 2000 ms delay and passes the outcome to sendResult.
     */
    private void startPoolQuery(PayParamItem paramItem, PayResultItem payResult) {
        showLoadingDialog();
        if (mOrderQueryHelper != null) {
            mOrderQueryHelper.cancel();
        }

        BaseRequestProcessor requestProcessor = buildRequest(paramItem, payResult);
        mOrderQueryHelper = new OrderQueryHelper()
                .setDelayMills(2000)
                .setMaxTimes(3)
                .setQueryCallback(new QueryCallback() {
                    @Override
                    public void onQueryResult(boolean success, boolean containSensitiveWords, String message) {
                        if (success) {
                            // A success sends an empty message; a failure passes the server's
                            // message through.
                            sendResult(true, "");
                        } else {
                            sendResult(false, message);
                        }
                    }
                })
                .setRequestProcessor(requestProcessor);
        mOrderQueryHelper.request();
        // Both channel buttons are disabled once polling starts, so no second order can be placed
        // for this screen.
        mBtnAliPay.setEnabled(false);
        mBtnWechatPay.setEnabled(false);
    }

    /**
     * The flag is set before finish(), because finishing leads to onDestroy, which checks it.
     */
    private void sendResult(boolean success, String msg) {
        hasSendResult = true;
        PayNotifier.sendQuickPayResult(this, success, msg);
        finish();
    }

    private BaseRequestProcessor buildRequest(PayParamItem paramItem, PayResultItem payResult) {
        return new CommonOrderRequestProcessor(QuickPayActivity.this,
                mYWKey, mYWGuid, paramItem, payResult);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the loading dialog whenever the screen leaves the foreground, for example while
        // the payment channel's own screen is in front.
        dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegisted) {
            // Any exception from unregistering is swallowed, so teardown continues to the poller
            // cancel and the cancel notification.
            try {
                YWPayCore.unregisterReceiver(this, mReceiver);
                isRegisted = false;
            } catch (Exception e) {
                // ignore
            }
        }

        if (mOrderQueryHelper != null) {
            mOrderQueryHelper.cancel();
            mOrderQueryHelper = null;
        }

        // Sent when the user leaves before any result, such as through the back button or an early
        // exit from onCreate.
        if (!hasSendResult) {
            PayNotifier.cancelQuickPayResult(this);
        }
    }

    private void showToast(String info) {
        QDToast.showAtCenter(this, info, Toast.LENGTH_SHORT);
    }

}
