/*
 * Starts a QQ wallet payment from a JSON order info string and reports early failures by
 * broadcast. pay() copies the JSON fields into a PayApi and checks the token, that the QQ app is
 * installed and that it supports the pay API. It then stores the order data in PayDataTemp under
 * PAY_TYPE_QQ and hands the request to execApi. The failure paths broadcast -3 for an empty token,
 * -4 when QQ is not installed, -5 when the pay API is unsupported, -1 when the parameter check
 * fails and -6 for unparsable JSON.
 */
package com.ixlefen.pay.core.process.impl;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.ixlefen.pay.core.R;
import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.process.IPayProcess;
import com.ixlefen.pay.core.process.PayCheckUtil.PayType;
import com.ixlefen.pay.core.utils.BroadcastUtil;
import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.core.utils.PayDataTemp;

import org.json.JSONException;
import org.json.JSONObject;

public class QPayProcess implements IPayProcess {
    @Override
    public void pay(Context context, String requestOrderId, String orderInfo, PayParamItem payParam) {

        try {
            PayApi payApi = new PayApi();

            // A string that is not a JSON object throws JSONException and ends in the -6
            // broadcast.
            JSONObject jsonObject = new JSONObject(orderInfo);
            payApi.appId = jsonObject.optString("Appid");
            // serialNumber and tokenId both take the TokenId value.
            payApi.serialNumber = jsonObject.optString("TokenId");
            payApi.callbackScheme = "com.ixlefen.pay.qwallet";
            payApi.tokenId = jsonObject.optString("TokenId");
            // optString returns "" for a missing key, so this also catches an absent TokenId.
            if(TextUtils.isEmpty(payApi.tokenId)){
                BroadcastUtil.sendBroadcast(-3,context.getString(R.string.ywpay_pay_exception));
                return;
            }
            payApi.pubAcc = "";
            payApi.pubAccHint = "";
            payApi.nonce = jsonObject.optString("Nonce");
            // Timestamp in seconds, not milliseconds.
            payApi.timeStamp = System.currentTimeMillis() / 1000;
            payApi.bargainorId = jsonObject.optString("BargainorId");
            payApi.sig = jsonObject.optString("Sig");
            payApi.sigType = "HMAC-SHA1";
            final IOpenApi api = OpenApiFactory.getInstance(context,payApi.appId);
            if (!api.isMobileQQInstalled()) {
                BroadcastUtil.sendBroadcast(-4, context.getString(R.string.ywpay_qq_not_installed_or_supported));
                return;
            }
            if (api.isMobileQQSupportApi("pay")) {
                // Saved before checkParams, so the data stays stored even when the check fails and
                // nothing is sent.
                PayDataTemp.getInstance(PayType.PAY_TYPE_QQ).save(payApi.appId,requestOrderId,payParam);

                if ( payApi.checkParams()) {
                    api.execApi(payApi);
                } else {
                    BroadcastUtil.sendBroadcast(-1,"missing Params");
                }
            } else {
                BroadcastUtil.sendBroadcast(-5, context.getString(R.string.ywpay_qq_not_installed_or_supported));
            }
        } catch (JSONException e) {
            LogUtil.exception(e);
            BroadcastUtil.sendBroadcast(-6, context.getString(R.string.ywpay_pay_exception));
        }
    }
}
