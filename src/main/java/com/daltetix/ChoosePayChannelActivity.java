/*
 * Lets the user pick a pay channel for the membership gear passed in the Intent, places the order
 * through YWPayCore, and reports the outcome through PayNotifier before closing. onCreate reads
 * the key, guid and gear, hides the btn_ali_pay row unless channel id 1 is listed, and registers
 * PayResultReceiverImpl. A click runs gotoPay and then placeOrder, which raises isOnGoingPay and
 * builds mParamItem. It then either starts a plain month payment or, for contract gears, first
 * queries existing contracts. The receiver's broadcast clears the flag and may start polling
 * through OrderQueryHelper, whose callback calls sendResult.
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
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.utils.YWPayUtil;
import com.daltetix.base.BaseActivity;
import com.daltetix.pages.pay.polling.BaseRequestProcessor;
import com.daltetix.pages.pay.polling.CommonOrderRequestProcessor;
import com.daltetix.pages.pay.polling.ContractOrderRequestProcessor;
import com.daltetix.pages.pay.polling.OrderQueryHelper;
import com.daltetix.pages.pay.polling.QueryCallback;
import com.daltetix.util.PayNotifier;
import com.ixlefen.pay.core.PayResultReceiver;
import com.ixlefen.pay.core.ResultCallBack;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.ChargeType;
import com.ixlefen.pay.core.entity.ContractStatusResultItem;
import com.ixlefen.pay.core.entity.PayMonthGearItem;
import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.entity.PayResultItem;
import com.ixlefen.pay.core.utils.LogUtil;

import java.math.BigDecimal;
import java.util.List;

public class ChoosePayChannelActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mBtnAliPay, mBtnWechatPay;
    private boolean isRegisted;
    private PayResultReceiverImpl mReceiver;
    /**
     * Set only by sendResult; onDestroy reads it to decide whether PayNotifier must still be told
     * the payment was cancelled.
     */
    private boolean hasSendResult = false;
    /**
     * True from gotoPay until the receiver or a failed or skipped order step clears it; while
     * true, finish() does nothing.
     */
    private boolean isOnGoingPay = false;
    /**
     * Built anew on each placeOrder call and reused later by the receiver and onResume for
     * polling, so it stays null until a channel is clicked.
     */
    private PayParamItem mParamItem;

    private String mYWKey;
    private String mYWGuid;
    private OrderQueryHelper mOrderQueryHelper;
    /**
     * Set by the receiver on status 2 for a trial-plus-contract gear; onResume starts polling
     * while it is true.
     */
    private boolean mNeedRequestTrailAndContractMonthOrder;
    /**
     * Last result taken from the pay broadcast; the poll callback reads its amount for the success
     * message.
     */
    private PayResultItem mPayResultItem;
    PayMonthGearItem mPayMonthGearItem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_channel);
        Intent intent = getIntent();
        mYWKey = intent.getStringExtra("ywKey");
        mYWGuid = intent.getStringExtra("ywGuid");
        // The gear is used at the next lines without a null check, so callers must always pass the
        // payMonthGear extra.
        mPayMonthGearItem = intent.getParcelableExtra("payMonthGear");
        mBtnAliPay=findViewById(R.id.btn_ali_pay);
        mBtnWechatPay=findViewById(R.id.btn_wechat_pay);
        // channelIds is a comma-separated list of integers: "2,1" shows the btn_ali_pay row and
        // its divider, "2" hides both, and an empty or null value keeps the layout defaults. A
        // token that is not a plain integer makes parseInt throw here.
        String channelIds = mPayMonthGearItem.getChannelIds();
        if (!TextUtils.isEmpty(channelIds)) {
            String[] split = channelIds.split(",");
            boolean supportAli = false;
            if (split != null) {
                for (String id : split) {
                    if (Integer.parseInt(id) == 1) {
                        supportAli = true;
                    }
                }
            }
            mBtnAliPay.setVisibility(supportAli ? View.VISIBLE : View.GONE);
            findViewById(R.id.view_line).setVisibility(supportAli ? View.VISIBLE : View.GONE);
        }

        mBtnAliPay.setOnClickListener(this);
        mBtnWechatPay.setOnClickListener(this);

        findViewById(R.id.btnBack).setOnClickListener(this);
        mReceiver = new PayResultReceiverImpl();
        // Registered before any click so the broadcast of a payment started later is caught;
        // isRegisted lets onDestroy unregister only once.
        YWPayCore.registerPayReceiver(this, mReceiver);
        isRegisted = true;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_ali_pay:
                // The channel id goes into PayParamItem as the pay type; this path shows no
                // loading dialog.
                gotoPay(1);
                break;
            case R.id.btn_wechat_pay:
                // Only the WeChat path shows the loading dialog. onPause dismisses it when the pay
                // app takes the foreground, and a failed order setup dismisses it.
                showLoadingDialog();
                gotoPay(2);
                break;
            case R.id.btnBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polls again each time the screen returns while the receiver has flagged a trial contract
        // order.
        if (mNeedRequestTrailAndContractMonthOrder) {
            startPoolQuery(mParamItem, mPayResultItem);
        }
    }

    /**
     * Without a gear no order is placed and the flag stays false, so Back still works.
     */
    private void gotoPay(int type) {
        if (mPayMonthGearItem != null) {
            isOnGoingPay = true;
            placeOrder(type);
        }
    }

    /**
     * The gear amount is rounded to two decimals, half up, before it becomes a float, e.g. 0.125
     * becomes 0.13.
     */
    private void placeOrder(int type) {
        try {
            YWPayUtil.initYWPaySDK(getApplication());
            float price = new BigDecimal(mPayMonthGearItem.getAmount()).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            mParamItem = new PayParamItem(mYWKey, mYWGuid, type,
                    2, mPayMonthGearItem.getYwAmount(), (float) price);
            mParamItem.setGearId(mPayMonthGearItem.getGearId());
            String productId = mPayMonthGearItem.getProductId();
            mParamItem.setProductId(productId);

            mParamItem.setProductType(mPayMonthGearItem.getProductType());
            mParamItem.setFromAd(mPayMonthGearItem.getFromad());

            // With no product id no payment starts; clearing the flag lets finish() work again.
            if (!TextUtils.isEmpty(productId)) {
                //包月书籍：代扣
                if (mPayMonthGearItem.isContractMonth()) {
                    mParamItem.setMonthPay(true, mPayMonthGearItem.isTrailAndContractMonth() ? ChargeType.MonthContractWithTrail7 : ChargeType.MonthContract);
                    mParamItem.setMonthPayDays(mPayMonthGearItem.getDays());
                    // Contracts for this charge type are queried first, so a user who already
                    // holds an active one is told so instead of signing again.
                    YWPayCore.queryContractOrder(ChoosePayChannelActivity.this, mYWKey, mYWGuid, mParamItem.getChargeType().getCode(), new ResultCallBack<List<ContractStatusResultItem>>() {
                        @Override
                        public void onSuccess(int code, List<ContractStatusResultItem> contractStatusResultItemList) {
                            boolean contractApplied = false;
                            ContractStatusResultItem contractStatusResultItem = null;
                            // The first non-null item whose contractStatus is 1 counts as an
                            // active contract; an empty list means none, and the contract payment
                            // starts.
                            for (ContractStatusResultItem item : contractStatusResultItemList) {
                                if (item != null && item.contractStatus == 1) {
                                    contractStatusResultItem = item;
                                    break;
                                }
                            }
                            if (contractStatusResultItem != null && contractStatusResultItem.contractStatus == 1) {
                                contractApplied = true;
                            }
                            if (contractApplied) {
                                Toast toast = Toast.makeText(ChoosePayChannelActivity.this, R.string.notify_contract_opened, Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                                isOnGoingPay = false;
                                // The flag is cleared before sendResult so the finish() inside it
                                // is not ignored.
                                sendResult(false, getString(R.string.notify_contract_opened));
                            } else {
                                YWPayCore.startMonthContractPay(ChoosePayChannelActivity.this, mParamItem);
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            // On a query error no result is sent and the screen stays open, so the
                            // user can choose again.
                            Toast toast = Toast.makeText(ChoosePayChannelActivity.this, R.string.notify_get_contract_error, Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                            isOnGoingPay = false;
                        }
                    });
                } else {
                    // A gear with a product id but no contract is charged directly; its outcome
                    // arrives through the receiver.
                    mParamItem.setMonthPay(true, ChargeType.Monthpay);
                    YWPayCore.startPay(this, mParamItem);
                }
            } else {
                isOnGoingPay = false;
            }
        } catch (Exception e) {
            // Any exception while building or starting the order clears the flag and the dialog so
            // the user can retry or leave.
            LogUtil.exception(e);
            isOnGoingPay = false;
            dismissLoadingDialog();
        }
    }

    private void showToast(String msg) {
        QDToast.showAtCenter(this, msg, Toast.LENGTH_SHORT);
    }

    private class PayResultReceiverImpl extends PayResultReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            super.onReceive(context, intent);
            // Read after super.onReceive and kept in the field, because the poll callback and
            // onResume use it later.
            mPayResultItem = getResult();
            LogUtil.e(mPayResultItem.toString());
            // Status 0 starts server polling and 2 defers polling to onResume for trial contract
            // gears. Statuses 1 and 3 do nothing, and any other status shows mInfo as a toast.
            switch (mPayResultItem.mStatu) {
                case -6:
                case -5:
                case -4:
                case -3:
                case -1:
                    showToast(mPayResultItem.mInfo);
                    break;
                case -2:
                    showToast(mPayResultItem.mInfo);
                    break;
                case 0:
                    //需要走查单服务器判断真实成功还是失败
                    if (null != mPayResultItem) {
                        startPoolQuery(mParamItem, mPayResultItem);
                    }
                    break;
                case 1:
                case 3:
                    break;
                case 2:
                    //包月代扣单，回到页面时再查单
                    if (null != mPayMonthGearItem) {
                        if (mPayMonthGearItem.isTrailAndContractMonth()) {
                            mNeedRequestTrailAndContractMonthOrder = true;
                        }
                    }
                    break;
                default:
                    showToast(mPayResultItem.mInfo);
                    break;
            }
            // Cleared for every status so Back and sendResult can finish the screen again.
            isOnGoingPay = false;
        }
    }

    private void startPoolQuery(PayParamItem paramItem, PayResultItem resultItem) {
        // Any earlier helper is cancelled first, so only one polling run is active. The helper is
        // set to a 2000 delay and at most 3 tries, and its callback always ends in sendResult.
        showLoadingDialog();
        if (null != mOrderQueryHelper) {
            mOrderQueryHelper.cancel();
        }
        BaseRequestProcessor baseRequestProcessor = buildRequest(paramItem, resultItem);
        mOrderQueryHelper = new OrderQueryHelper().setDelayMills(2000).setMaxTimes(3).setQueryCallback(new QueryCallback() {
            @Override
            public void onQueryResult(boolean result, boolean isMonthlyPaySign, String errorText) {
                if (result) {
                    if (isMonthlyPaySign) {
                        // Needs mPayResultItem, which the receiver set before either polling path
                        // could start.
                        String finalErrorText = "当前微信已与其他示例账号签约。\n已支付" + mPayResultItem.mAmount + "元成功购买" + mPayMonthGearItem.getMonths() + "个月会员服务。";
                        sendResult(true, finalErrorText);
                    } else {
                        sendResult(true,"");
                    }
                } else {
                    sendResult(false, errorText);
                }
            }
        }).setRequestProcessor(baseRequestProcessor).setBackRequestProcessor(baseRequestProcessor instanceof ContractOrderRequestProcessor ? new CommonOrderRequestProcessor(this, mYWKey, mYWGuid, paramItem, resultItem) : null);
        mOrderQueryHelper.request();
       // Both buttons stay disabled from here on, so no second order can start while polling; a
       // result closes the screen.
       mBtnAliPay.setEnabled(false);
        mBtnWechatPay.setEnabled(false);
    }

    private void sendResult(boolean isSuccess, String msg) {
        // Notifies first, then finishes; if a payment is still marked as ongoing, the notice goes
        // out but the screen stays.
        hasSendResult = true;
        PayNotifier.sendMonthPayResult(this, isSuccess, msg);
        finish();
    }

    private BaseRequestProcessor buildRequest(PayParamItem item, PayResultItem resultItem) {
        // Uses the same contract test as placeOrder, so polling queries the kind of order that was
        // placed.
        if (null != mPayMonthGearItem && mPayMonthGearItem.getProductId() != null && mPayMonthGearItem.isContractMonth()) {
            return new ContractOrderRequestProcessor(this, mYWKey, mYWGuid, item, resultItem);
        } else {
            return new CommonOrderRequestProcessor(this, mYWKey, mYWGuid, item, resultItem);
        }
    }

    @Override
    public void finish() {
        // While a payment is open, every finish call is ignored, including Back and sendResult.
        // The pay receiver, or placeOrder when no payment starts, clears the flag.
        if (isOnGoingPay) {
            return;
        }
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Also closes the dialog shown for channel 2 once the pay app takes the foreground.
        dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegisted) {
            try {
                // isRegisted makes sure the receiver is unregistered at most once.
                YWPayCore.unregisterReceiver(this, mReceiver);
                isRegisted = false;
            } catch (Exception e) {
            }

        }
        if (null != mOrderQueryHelper) {
            mOrderQueryHelper.cancel();
            mOrderQueryHelper = null;
        }

        // Leaving without a result, e.g. pressing Back before paying, sends a cancel notice
        // instead.
        if (!hasSendResult) {
            PayNotifier.cancelMonthPayResult(this);
        }
    }

}
