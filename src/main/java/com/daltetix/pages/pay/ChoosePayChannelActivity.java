/*
 * Lets the user pick a payment channel for the monthly membership gear passed in the intent,
 * places the order through the pay SDK and reports the outcome through PayNotifier before the page
 * closes. onCreate shows the channel buttons whose ids appear in the gear's comma-separated list
 * and registers a pay-result receiver. A click runs the teenager payment check, then placeOrder
 * builds a PayParamItem and starts a plain monthly payment or, for contract gears, first checks
 * for an existing contract. A success broadcast, or a return to the page after a trial-contract
 * flow, starts order polling, whose result goes to sendResult. While isOnGoingPay is true, finish
 * is ignored.
 */
package com.daltetix.pages.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.utils.YWPayUtil;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.login.teenager.TeenagerLimitDialog;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.login.teenager.TeenagerPayEnableParam;
import com.daltetix.pages.pay.polling.BaseRequestProcessor;
import com.daltetix.pages.pay.polling.CommonOrderRequestProcessor;
import com.daltetix.pages.pay.polling.ContractOrderRequestProcessor;
import com.daltetix.pages.pay.polling.OrderQueryHelper;
import com.daltetix.pages.pay.polling.QueryCallback;
import com.daltetix.util.PayNotifier;
import com.tencent.matrix.trace.core.AppMethodBeat;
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

/**
 * description ：选择支付渠道
 */

public class ChoosePayChannelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Gear being bought, read from the "payMonthGear" extra; when it is null, gotoPay does
     * nothing.
     */
    PayMonthGearItem mPayMonthGearItem;
    private String mYWKey;
    private String mYWGuid;
    /**
     * Defaults to 0; only a positive value is added to the ext map of a contract payment.
     */
    private int mFreeAmount;
    private LinearLayout mBtnAliPay;
    private LinearLayout mBtnWechatPay;
    private OrderQueryHelper mOrderQueryHelper;
    private PayParamItem mParamItem;
    private PayResultItem mPayResultItem;
    /**
     * Set by the receiver on status 2 for trial-plus-contract gears, so that onResume starts
     * polling when the user comes back to the page.
     */
    private boolean mNeedRequestTrailAndContractMonthOrder;

    /**
     * Once true, onDestroy skips sending a cancel through PayNotifier.
     */
    private boolean hasSendResult = false;

    private PayResultReceiverImpl mReceiver;
    /**
     * Guards onDestroy so that unregistering is attempted only while the receiver is registered.
     */
    private boolean isRegisted;
    /**
     * While true, finish() returns at once, so neither the back button nor the back control closes
     * the page mid-payment. Set in gotoPay and cleared on a denied check, a query error, a missing
     * product id, an exception, any receiver callback and sendResult.
     */
    private boolean isOnGoingPay = false;
    /**
     * Channel of the last payment that passed the teenager check, 1 or 2; picks the channel name
     * in the already-contracted message.
     */
    private int mPayChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_channel);
        Intent intent = getIntent();
        mYWKey = intent.getStringExtra("ywKey");
        mYWGuid = intent.getStringExtra("ywGuid");
        mPayMonthGearItem = intent.getParcelableExtra("payMonthGear");
        mFreeAmount = intent.getIntExtra("freeAmount", 0);

        mBtnAliPay = findViewById(R.id.btn_ali_pay);
        mBtnWechatPay = findViewById(R.id.btn_wechat_pay);
        // An empty default leaves both buttons in their layout state when there is no gear or no
        // id list.
        String channelIds = "";
        if (mPayMonthGearItem != null) {
            channelIds = mPayMonthGearItem.getChannelIds();
        }
        if (!TextUtils.isEmpty(channelIds)) {
            String[] ids = channelIds.split(",");
            boolean hasAlipay = false;
            if (ids != null) {
                for (String id : ids) {
                    // Each id is parsed as an integer, for example "1,2" shows both buttons and
                    // "2" shows only the second; ids other than 1 and 2 are ignored.
                    int channelId = Integer.parseInt(id);
                    if (channelId == 1) {
                        mBtnAliPay.setVisibility(View.VISIBLE);
                        hasAlipay = true;
                    } else if (channelId == 2) {
                        mBtnWechatPay.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The divider is shown only when channel 1 is in the list.
            findViewById(R.id.view_line).setVisibility(hasAlipay ? View.VISIBLE : View.GONE);

        }
        mBtnAliPay.setOnClickListener(this);
        mBtnWechatPay.setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        // Registered for the whole life of the page and unregistered in onDestroy.
        mReceiver = new PayResultReceiverImpl();
        YWPayCore.registerPayReceiver(ChoosePayChannelActivity.this, mReceiver);
        isRegisted = true;
        TogetherStatistic.statisticMemberPayPageExposure();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ali_pay:
                gotoPay(1);
                break;
            case R.id.btn_wechat_pay:
                // Only this branch shows the loading dialog before paying; onPause, an exception
                // in placeOrder and polling also touch the dialog.
                showLoadingDialog();
                gotoPay(2);
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set only for a trial-plus-contract gear after a status 2 broadcast, so
        // polling reuses the last param and result items.
        if (mNeedRequestTrailAndContractMonthOrder) {
            startPoolQuery(mParamItem, mPayResultItem);
        }
    }

    private void gotoPay(int payChannel) {
        if (mPayMonthGearItem != null) {
            // Set before the asynchronous check so the page cannot be closed while waiting for it.
            isOnGoingPay = true;
            long payAmount = mPayMonthGearItem.getYwAmount();
            TeenagerPayEnableParam teenagerPayEnableParam = new TeenagerPayEnableParam(payAmount, 1);
            TeenagerManager.getInstance().checkEnablePay(teenagerPayEnableParam, enable -> {
                if (!enable) {
                    TeenagerLimitDialog.show(ChoosePayChannelActivity.this);
                    isOnGoingPay = false;
                } else {
                    placeOrder(payChannel);
                    mPayChannel = payChannel;
                    if (1 == payChannel) {
                        TogetherStatistic.statisticMemberPayClick("alipay", mPayMonthGearItem.getProductId());
                    } else if (2 == payChannel) {
                        TogetherStatistic.statisticMemberPayClick("wechat", mPayMonthGearItem.getProductId());
                    }
                }
            });
        }
    }

    private void placeOrder(int payChannel) {
        try {
            // The SDK is initialised on each order, before any call to YWPayCore.
            YWPayUtil.initYWPaySDK(getApplication());
            BigDecimal bigDecimal = new BigDecimal(mPayMonthGearItem.getAmount());
            // Rounds half up to two decimals, e.g. 3.125 becomes 3.13 and is passed as the float
            // 3.13.
            float amount = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            mParamItem = new PayParamItem(mYWKey,
                    mYWGuid,
                    payChannel,
                    2,
                    mPayMonthGearItem.getYwAmount(),
                    amount);
            mParamItem.setGearId(mPayMonthGearItem.getGearId());
            String productId = mPayMonthGearItem.getProductId();
            mParamItem.setProductId(productId);
            mParamItem.setProductType(mPayMonthGearItem.getProductType());
            mParamItem.setFromAd(mPayMonthGearItem.getFromad());
            // Without a product id nothing is started and the in-flight flag is cleared.
            if (!TextUtils.isEmpty(productId)) {
                boolean isContractMonth = PayMonthGearItemUtils.isContractMonth(mPayMonthGearItem);
                if (isContractMonth) {
                    // Trial-plus-contract gears use MonthContractWithTrail7; other contract gears
                    // use MonthContract.
                    ChargeType chargeType = PayMonthGearItemUtils.isTrailAndContractMonth(mPayMonthGearItem)
                            ? ChargeType.MonthContractWithTrail7 : ChargeType.MonthContract;
                    mParamItem.setMonthPay(true, chargeType);
                    mParamItem.setMonthPayDays(mPayMonthGearItem.getDays());
                    // Before signing, existing contracts for this charge type and product type are
                    // queried, and the first item with contractStatus 1 counts as an open
                    // contract.
                    YWPayCore.queryContractOrder(ChoosePayChannelActivity.this, mYWKey, mYWGuid, mParamItem.getChargeType().getCode(), mParamItem.getProductType(), new ResultCallBack<List<ContractStatusResultItem>>() {
                        @Override
                        public void onSuccess(int code, List<ContractStatusResultItem> contractItems) {
                            ContractStatusResultItem checkedItem = null;
                            for (ContractStatusResultItem item : contractItems) {
                                if (item.contractStatus == 1) {
                                    checkedItem = item;
                                    break;
                                }
                            }
                            // An open contract produces a toast and a failed result, and
                            // sendResult closes the page without starting a payment.
                            if (checkedItem != null && checkedItem.contractStatus == 1) {
                                Toast.makeText(ChoosePayChannelActivity.this, R.string.notify_contract_opened, Toast.LENGTH_SHORT).show();
                                sendResult(false, getString(R.string.notify_contract_opened));
                            } else {
                                if (mFreeAmount > 0) {
                                    // The free amount travels in the ext map under this key, and
                                    // only when it is positive.
                                    String freeAmountKey = "freeAmount";
                                    mParamItem.putExtMap(freeAmountKey, mFreeAmount);
                                }
                                YWPayCore.startMonthContractPay(ChoosePayChannelActivity.this, mParamItem);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Toast.makeText(ChoosePayChannelActivity.this, R.string.notify_get_contract_error, Toast.LENGTH_SHORT).show();
                            // The page stays open and the flag is cleared so the user can retry or
                            // leave.
                            isOnGoingPay = false;
                        }
                    });
                } else {
                    // Non-contract products use a one-off monthly charge; its outcome arrives only
                    // through the receiver.
                    mParamItem.setMonthPay(true, ChargeType.MonthPay);
                    YWPayCore.startPay(ChoosePayChannelActivity.this, mParamItem);
                }
            } else {
                isOnGoingPay = false;
            }
        } catch (Exception e) {
            LogUtil.exception(e);
            // Clearing the flag and the dialog here keeps the page closable after any failure
            // while building or starting the order.
            isOnGoingPay = false;
            dismissLoadingDialog();
        }
    }

    private void showToast(String msg) {
        QDToast.showAtCenter(getApplicationContext(), msg, Toast.LENGTH_SHORT);
    }

    private void startPoolQuery(final PayParamItem item, final PayResultItem payResultItem) {
        showLoadingDialog();
        // Cancelling the previous helper keeps a single poll reporting, since onResume and the
        // receiver can both start one.
        if (mOrderQueryHelper != null) {
            mOrderQueryHelper.cancel();
        }

        BaseRequestProcessor processor = buildRequest(item, payResultItem);
        // Configured with a 2000 ms delay and at most 3 attempts; the callback turns the outcome
        // into one sendResult call.
        mOrderQueryHelper = new OrderQueryHelper()
                .setDelayMills(2000)
                .setMaxTimes(3)
                .setQueryCallback(new QueryCallback() {
                    @Override
                    public void onQueryResult(boolean success, boolean hasContract, String message) {
                        if (success) {
                            if (hasContract) {
                                // A success with hasContract still counts as success, but the
                                // message names the channel from mPayChannel (1 or otherwise), the
                                // amount in the pay result and the gear's months.
                                String msg = "当前" + (mPayChannel == 1 ? "支付宝" : "微信") + "已与其他红袖账号签约。\n" +
                                        "已支付" + mPayResultItem.mAmount + "元成功购买" + mPayMonthGearItem.getMonths() + "个月会员服务。";
                                sendResult(true, msg);
                            } else {
                                sendResult(true, "");
                            }
                        } else {
                            // On failure the helper's message is forwarded unchanged.
                            sendResult(false, message);
                        }
                    }
                })
                .setRequestProcessor(processor)
                .setBackRequestProcessor(
                        processor instanceof ContractOrderRequestProcessor ?
                                new CommonOrderRequestProcessor(ChoosePayChannelActivity.this, mYWKey, mYWGuid, item, payResultItem) : null
                );
        mOrderQueryHelper.request();
        // Both channel buttons stay disabled from here on, so no second order can start while
        // polling; the page closes when the result is sent.
        mBtnAliPay.setEnabled(false);
        mBtnWechatPay.setEnabled(false);
    }

    private void sendResult(boolean success, String msg) {
        // Cleared first, otherwise the finish() call below would be ignored.
        isOnGoingPay = false;
        hasSendResult = true;
        PayNotifier.sendMonthPayResult(ChoosePayChannelActivity.this, success, msg);
        finish();
    }

    private BaseRequestProcessor buildRequest(PayParamItem item, PayResultItem payResultItem) {
        // Same contract test as placeOrder, with null checks because the gear may be missing.
        boolean isContractMonth = mPayMonthGearItem != null && mPayMonthGearItem.getProductId() != null && (PayMonthGearItemUtils.isContractMonth(mPayMonthGearItem));
        if (isContractMonth) {
            return new ContractOrderRequestProcessor(ChoosePayChannelActivity.this, mYWKey, mYWGuid, item, payResultItem);
        } else {
            return new CommonOrderRequestProcessor(ChoosePayChannelActivity.this, mYWKey, mYWGuid, item, payResultItem);
        }
    }

    @Override
    public void finish() {
        // Swallows every close while a payment is in progress, including the back button and the
        // back control.
        if (isOnGoingPay) return;
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed whenever the page leaves the foreground, for example when the
        // pay app opens.
        dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister errors are ignored and leave isRegisted true.
        if (isRegisted) {
            try {
                YWPayCore.unregisterReceiver(ChoosePayChannelActivity.this, mReceiver);
                isRegisted = false;
            } catch (Exception e) {
                //ignore
            }
        }
        if (mOrderQueryHelper != null) {
            mOrderQueryHelper.cancel();
            mOrderQueryHelper = null;
        }
        // When the page closes without a result, PayNotifier is told that the month payment was
        // cancelled.
        if (!hasSendResult) {
            PayNotifier.cancelMonthPayResult(this);
        }
    }

    /**
     * Status 0 starts polling, status 2 marks a trial-contract gear for polling on resume, 1 and 3
     * do nothing, and every other status shows the result's info text.
     */
    private class PayResultReceiverImpl extends PayResultReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            PayResultItem result = getResult();
            // Stored so that polling and onResume can reuse the latest result.
            mPayResultItem = result;
            LogUtil.e(result.toString());
            switch (result.mStatu) {
                //支付成功
                case 0:
                    if (mPayResultItem != null) {
                        startPoolQuery(mParamItem, mPayResultItem);
                    }
                    break;
                case -1:
                    showToast(mPayResultItem.mInfo);
                    break;
                case -2:
                    showToast(mPayResultItem.mInfo);
                    break;
                case 2:
                    if (mPayMonthGearItem != null && PayMonthGearItemUtils.isTrailAndContractMonth(mPayMonthGearItem)) {
                        //如果是领取试用连续包月，回到页面时查询订单
                        mNeedRequestTrailAndContractMonthOrder = true;
                    }
                    break;
                case -3:
                case -4:
                case -5:
                case -6:
                    showToast(mPayResultItem.mInfo);
                    break;
                case 1:
                case 3:
                    break;
                default:
                    showToast(mPayResultItem.mInfo);
                    break;
            }
            // Cleared after every status so the page can be closed again; when polling has
            // started, the buttons stay disabled until the result is sent.
            isOnGoingPay = false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards each focus change to AppMethodBeat.
        AppMethodBeat.at(ChoosePayChannelActivity.this, hasFocus);
    }
}
