/*
 * Starts a WeChat payment from a JSON order info string, or opens a contract page for
 * MonthContractWithTrail7 orders. pay() creates an IWXAPI for the JSON appid and stops with a
 * broadcast if WeChat is missing (-4) or reports an API level below the required minimum (-5). It
 * then saves the order data in PayDataTemp under PAY_TYPE_WX, registers the app id and sends the
 * request. Malformed JSON is logged and broadcast as -6, and no success broadcast is sent here.
 */
package com.ixlefen.pay.core.process.impl;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixlefen.pay.core.R;
import com.ixlefen.pay.core.entity.ChargeType;
import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.process.IPayProcess;
import com.ixlefen.pay.core.process.PayCheckUtil.PayType;
import com.ixlefen.pay.core.utils.BroadcastUtil;
import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.core.utils.PayDataTemp;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayProcess implements IPayProcess {
    @Override
    public void pay(Context context , String requestOrderId,String orderInfo,PayParamItem payParam) {
        try {
            JSONObject orderInfoJson = new JSONObject(orderInfo);
            // optString gives "" when appid is absent, and the API is still created with it.
            String appId = orderInfoJson.optString("appid");

            IWXAPI api = WXAPIFactory.createWXAPI(context,appId);

            if(!api.isWXAppInstalled()){
                BroadcastUtil.sendBroadcast(-4,context.getString(R.string.ywpay_wx_not_installed));
                return;
            }
            int supportApi = api.getWXAppSupportAPI();
            // 微信支付所需的最低 SDK 版本
            if(supportApi < 570425345){
                BroadcastUtil.sendBroadcast(-5,context.getString(R.string.ywpay_wx_not_ver_supported));
                return;
            }

            // payParam must be non-null, because its charge type picks the branch.
            if(payParam.getChargeType() == ChargeType.MonthContractWithTrail7){
                OpenWebview.Req req = new OpenWebview.Req();
                // The contract page URL comes from the requesturl field of the order info.
                req.url = orderInfoJson.optString("requesturl");
                PayDataTemp.getInstance(PayType.PAY_TYPE_WX).save(appId,requestOrderId,payParam);
                api.registerApp(appId);
                api.sendReq(req);
            }
            else {
                // Fixed package value; every other field comes from the order JSON.
                String packageValue = "Sign=WXPay";

                PayReq req = new PayReq();
                req.appId = appId;
                req.partnerId = orderInfoJson.optString("partnerid");
                req.prepayId = orderInfoJson.optString("prepayid");
                req.packageValue = packageValue;
                req.nonceStr = orderInfoJson.optString("noncestr");
                req.timeStamp = orderInfoJson.optString("timestamp");
                req.sign = orderInfoJson.optString("sign");

                // Both branches save the order data and register the app before sendReq.
                PayDataTemp.getInstance(PayType.PAY_TYPE_WX).save(appId,requestOrderId,payParam);
                api.registerApp(appId);
                api.sendReq(req);
            }


        } catch (JSONException e) {
            LogUtil.exception(e);
            BroadcastUtil.sendBroadcast(-6,context.getString(R.string.ywpay_pay_exception));
        }
    }

}
