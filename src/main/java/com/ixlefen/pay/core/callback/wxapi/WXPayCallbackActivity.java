/*
 * Receives the WeChat Open SDK's payment result and turns it into a PayResultItem that is sent out
 * through BroadcastUtil. onCreate reads the order id, pay parameters and app id staged in
 * PayDataTemp slot 2, builds the IWXAPI and hands it the launching intent, after which the SDK
 * calls onResp on this handler. onNewIntent passes later intents to the same api, so it relies on
 * onCreate having run first. Once a pay response has been broadcast, the activity finishes itself.
 */
package com.ixlefen.pay.core.callback.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixlefen.pay.core.R;
import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.entity.PayResultItem;
import com.ixlefen.pay.core.utils.BroadcastUtil;
import com.ixlefen.pay.core.utils.PayDataTemp;

/**
 *
 * 微信支付回调相关处理
 */
public class WXPayCallbackActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * Copied out of PayDataTemp in onCreate because clean() is called on it at the end of
     * onCreate, and onResp may arrive after that.
     */
    private String orderId;
    private PayParamItem payParam;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 2: 微信支付的暂存数据
        PayDataTemp payDataTemp = PayDataTemp.getInstance(2);
        orderId = payDataTemp.getOrderId();
        payParam = payDataTemp.getPayParam();

        api = WXAPIFactory.createWXAPI(this, payDataTemp.getAppId());
        // handleIntent makes the SDK parse the intent and call back onReq or onResp on this
        // activity.
        api.handleIntent(getIntent(), this);
        payDataTemp.clean();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent before the SDK parses it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        // Only pay-type responses are handled; any other response type broadcasts nothing and
        // leaves the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            PayResultItem payResultItem = new PayResultItem();
            payResultItem.mOrderId = orderId;
            // errCode 0 maps to status 0, -2 maps to -2, and every other code maps to -1 with the
            // raw code and errStr appended; for example errCode -1 with errStr "x" gives the fail
            // text followed by "[-1]x".
            if (resp.errCode == 0) {

                payResultItem.mStatu = 0;
                payResultItem.mInfo = getString(R.string.ywpay_pay_success);
            } else if (resp.errCode == -2) {

                payResultItem.mStatu = -2;
                payResultItem.mInfo = getString(R.string.ywpay_pay_cancel);
            } else {

                payResultItem.mStatu = -1;
                payResultItem.mInfo = getString(R.string.ywpay_pay_fail)
                        + "[" + resp.errCode + "]" + resp.errStr;
            }
            // When nothing was staged, payParam is null and the channel and amount fields keep
            // their defaults.
            if (payParam != null) {
                payResultItem.mChannelID = payParam.getChannelId();
                payResultItem.mAmount = payParam.getAmout();
                payResultItem.mYWAmount = payParam.getYWAmount();
            }
            BroadcastUtil.sendBroadcast(payResultItem);
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this,hasFocus);
    }
}
