/*
 * Runs a one-off payment for an amount passed in the intent. After the user picks Alipay or
 * WeChat, the payment SDK is started and its outcome arrives through a registered
 * PayResultReceiver. Status 0 starts order polling, whose answer goes out through PayNotifier
 * before the activity finishes. Negative statuses show a toast and leave the screen open for
 * another try. If the activity is destroyed without a result, PayNotifier gets a cancel notice
 * instead.
 */
package com.daltetix.pages.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.utils.YWPayUtil;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.pages.pay.polling.BaseRequestProcessor;
import com.daltetix.pages.pay.polling.CommonOrderRequestProcessor;
import com.daltetix.pages.pay.polling.OrderQueryHelper;
import com.daltetix.pages.pay.polling.QueryCallback;
import com.daltetix.util.Navigator;
import com.daltetix.util.PayNotifier;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.pay.core.PayResultReceiver;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.entity.PayResultItem;
import com.ixlefen.pay.core.utils.LogUtil;

import java.math.BigDecimal;

public class QuickPayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys; onCreate reads the same literal strings, so a key renamed here must be renamed
     * there too.
     */
    public static final String EXTRA_AMOUNT = "amount";
    public static final String EXTRA_YW_AMOUNT = "ywAmount";
    public static final String EXTRA_YW_GUID = "ywGuid";
    public static final String EXTRA_YW_KEY = "ywKey";
    /**
     * Set by sendResult so onDestroy knows whether to send the cancel notice instead.
     */
    private boolean hasSendResult = false;
    private boolean isOnGoingPay = false;
    private boolean isRegisted;
    private LinearLayout mBtnAliPay;
    private LinearLayout mBtnWechatPay;
    private float mMoneyAmount;
    private OrderQueryHelper mOrderQueryHelper;
    /**
     * Kept from placeOrder because the receiver needs it to build the order query.
     */
    private PayParamItem mParamItem;
    private PayResultItem mPayResultItem;
    private PayResultReceiverImpl mReceiver;
    private long mYWAmount;
    private String mYWGuid;
    private String mYWKey;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_choose_channel);
        Intent intent = getIntent();
        this.mYWKey = intent.getStringExtra("ywKey");
        this.mYWGuid = intent.getStringExtra("ywGuid");
        this.mYWAmount = intent.getLongExtra("ywAmount", 0);
        this.mMoneyAmount = intent.getFloatExtra("amount", 0.0f);
        // Without both credentials, ask the user to log in and close; the receiver is never
        // registered on this path, so isRegisted stays false for onDestroy.
        if (TextUtils.isEmpty(this.mYWKey) || TextUtils.isEmpty(this.mYWGuid)) {
            Navigator.quickLogin(this, 99);
            finish();
            return;
        }
        this.mBtnAliPay = (LinearLayout) findViewById(R.id.btn_ali_pay);
        this.mBtnWechatPay = (LinearLayout) findViewById(R.id.btn_wechat_pay);
        this.mBtnAliPay.setVisibility(View.VISIBLE);
        this.mBtnWechatPay.setVisibility(View.VISIBLE);
        this.mBtnAliPay.setOnClickListener(this);
        this.mBtnWechatPay.setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        this.mReceiver = new PayResultReceiverImpl();
        // Registered before any payment can start so no result is missed; onDestroy unregisters
        // it.
        YWPayCore.registerPayReceiver(this, this.mReceiver);
        this.isRegisted = true;
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnBack) {
            finish();
        } else if (id != R.id.btn_ali_pay) {
            if (id == R.id.btn_wechat_pay) {
                showLoadingDialog();
                gotoPay(2);
            }
        } else {
            gotoPay(1);
        }
    }

    /**
     * isOnGoingPay ignores repeat taps while a payment is pending. It is cleared in the receiver,
     * after each result, or when the order can't be placed, which also hides the loading dialog.
     */
    private void gotoPay(int i) {
        if (!this.isOnGoingPay) {
            this.isOnGoingPay = true;
            placeOrder(i);
        }
    }

    private void placeOrder(int i) {
        try {
            YWPayUtil.initYWPaySDK(getApplication());
            // setScale(2, 4) rounds half up to two decimals, so a passed amount of 9.999 is sent
            // as 10.0.
            float floatValue = new BigDecimal(this.mMoneyAmount).setScale(2, 4).floatValue();
            // The third argument is the channel code from onClick, 1 for Alipay and 2 for WeChat,
            // the same codes HXPayUtils maps to names.
            this.mParamItem = new PayParamItem(this.mYWKey, this.mYWGuid, i, 2, this.mYWAmount, floatValue);
            YWPayCore.startPay(this, this.mParamItem);
        } catch (Exception e) {
            QDLog.exception(e);
            this.isOnGoingPay = false;
            dismissLoadingDialog();
        }
    }

    /**
     * Cancels any earlier query so only one runs, then polls through CommonOrderRequestProcessor
     * with a 2000 ms delay and at most 3 tries. A true first flag in the callback sends success
     * with an empty message; otherwise the message is passed on as a failure, and either way the
     * activity finishes. Both channel buttons are disabled so no second payment starts while
     * polling.
     */
    private void startPoolQuery(PayParamItem payParamItem, PayResultItem payResultItem) {
        showLoadingDialog();
        OrderQueryHelper orderQueryHelper = this.mOrderQueryHelper;
        if (orderQueryHelper != null) {
            orderQueryHelper.cancel();
        }
        BaseRequestProcessor buildRequest = buildRequest(payParamItem, payResultItem);
        this.mOrderQueryHelper = new OrderQueryHelper().setDelayMills(2000).setMaxTimes(3).setQueryCallback(new QueryCallback() {
            public void onQueryResult(boolean z, boolean z2, String str) {
                if (z) {
                    QuickPayActivity.this.sendResult(true, "");
                } else {
                    QuickPayActivity.this.sendResult(false, str);
                }
            }
        }).setRequestProcessor(buildRequest);
        this.mOrderQueryHelper.request();
        this.mBtnAliPay.setEnabled(false);
        this.mBtnWechatPay.setEnabled(false);
    }

    /**
     * hasSendResult is set before finish so the later onDestroy skips the cancel notice.
     */
    private void sendResult(boolean z, String str) {
        this.hasSendResult = true;
        PayNotifier.sendQuickPayResult(this, z, str);
        finish();
    }

    private BaseRequestProcessor buildRequest(PayParamItem payParamItem, PayResultItem payResultItem) {
        return new CommonOrderRequestProcessor(this, this.mYWKey, this.mYWGuid, payParamItem, payResultItem);
    }

    /**
     * Hides the dialog whenever the screen is paused; startPoolQuery shows it again when polling
     * begins.
     */
    protected void onPause() {
        super.onPause();
        dismissLoadingDialog();
    }

    /**
     * Unregistration errors are ignored so the query cancel and the notice still run.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (this.isRegisted) {
            try {
                YWPayCore.unregisterReceiver(this, this.mReceiver);
                this.isRegisted = false;
            } catch (Exception unused) {
            }
        }
        OrderQueryHelper orderQueryHelper = this.mOrderQueryHelper;
        if (orderQueryHelper != null) {
            orderQueryHelper.cancel();
            this.mOrderQueryHelper = null;
        }
        // Backing out, or closing after a failed payment, still gives PayNotifier's listener a
        // cancel notice.
        if (!this.hasSendResult) {
            PayNotifier.cancelQuickPayResult(this);
        }
    }

    private void showToast(String message) {
        QDToast.showAtCenter(getApplicationContext(), message, Toast.LENGTH_SHORT);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }

    private class PayResultReceiverImpl extends PayResultReceiver {
        private PayResultReceiverImpl() {
        }

        /**
         * Status 0 starts order polling with the stored mParamItem; 1 to 3 do nothing; every other
         * status, negative or unknown, shows the SDK's mInfo text as a toast.
         */
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            PayResultItem result = getResult();
            QuickPayActivity.this.mPayResultItem = result;
            LogUtil.e(QuickPayActivity.this.mPayResultItem.toString());
            switch (result.mStatu) {
                case -6:
                case -5:
                case -4:
                case -3:
                case -1:
                    QuickPayActivity quickPayActivity = QuickPayActivity.this;
                    quickPayActivity.showToast(quickPayActivity.mPayResultItem.mInfo);
                    break;
                case -2:
                    QuickPayActivity quickPayActivity2 = QuickPayActivity.this;
                    quickPayActivity2.showToast(quickPayActivity2.mPayResultItem.mInfo);
                    break;
                case 0:
                    if (QuickPayActivity.this.mPayResultItem != null) {
                        QuickPayActivity quickPayActivity3 = QuickPayActivity.this;
                        quickPayActivity3.startPoolQuery(quickPayActivity3.mParamItem, QuickPayActivity.this.mPayResultItem);
                        break;
                    }
                    break;
                case 1:
                case 2:
                case 3:
                    break;
                default:
                    QuickPayActivity quickPayActivity4 = QuickPayActivity.this;
                    quickPayActivity4.showToast(quickPayActivity4.mPayResultItem.mInfo);
                    break;
            }
            QuickPayActivity.this.isOnGoingPay = false;
        }
    }
}
