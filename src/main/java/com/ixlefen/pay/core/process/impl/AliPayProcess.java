/*
 * Starts an Alipay payment and reports the outcome as a PayResultItem broadcast.
 * MonthContractWithTrail7 orders open the Alipay app through a URL scheme carrying the URL-encoded
 * order info, and they broadcast only when the launch fails. Other orders run the SDK's PayTask on
 * a ThreadPool worker and parse its semicolon-separated result with the inner Result class. The
 * status then maps to 0 for success, -2 for cancel or -1 for failure.
 */
package com.ixlefen.pay.core.process.impl;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.ixlefen.pay.core.R;
import com.ixlefen.pay.core.entity.ChargeType;
import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.entity.PayResultItem;
import com.ixlefen.pay.core.network.ThreadPool;
import com.ixlefen.pay.core.process.IPayProcess;
import com.ixlefen.pay.core.utils.BroadcastUtil;
import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.core.utils.PackageUtil;

import java.net.URLEncoder;

public class AliPayProcess implements IPayProcess {
    @Override
    public void pay(final Context context , final String orderId, final String orderInfo,final PayParamItem payParam) {


        // payParam must be non-null here, because getChargeType is called before any check.
        if(payParam.getChargeType() ==ChargeType.MonthContractWithTrail7){
            // 会员类的直接跳转到支付宝
            String targetScheme = "alipays://platformapi/startapp?appId=20000067&url=%s";
            // URLEncoder.encode(String) uses the platform default encoding, and the encoded order
            // info fills the %s.
            targetScheme = String.format(targetScheme, URLEncoder.encode(orderInfo));
            boolean result = PackageUtil.startPackageWithSchema(context, targetScheme);
            // A failed launch broadcasts -1 with the failure text, with no order id or amounts
            // set.
            if(!result){
                PayResultItem payResultItem = new PayResultItem();
                payResultItem.mStatu = -1;
                payResultItem.mInfo = context.getString(R.string.ywpay_pay_fail)+"[跳转失败]";
                LogUtil.d("Alipay result [跳转失败:]"+targetScheme);
                BroadcastUtil.sendBroadcast(payResultItem);
            }
        }
        else{
            // The SDK call and its broadcast run on a pool worker, not on the caller's thread.
            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    // context is cast to Activity, so callers must pass an Activity on this path.
                    PayTask alipay = new PayTask((Activity) context);
                    String result = alipay.pay(orderInfo, true);
                    Result resultItem = new Result(result);
                    PayResultItem payResultItem = new PayResultItem();
                    payResultItem.mOrderId = orderId;
                    if ("9000".equals(resultItem.resultStatus)) //支付成功码为 9000
                    {
                        payResultItem.mStatu = 0;
                        payResultItem.mInfo = context.getString(R.string.ywpay_pay_success);
                    } else if ("6001".equals(resultItem.resultStatus)) {
                        payResultItem.mStatu = -2;
                        payResultItem.mInfo = context.getString(R.string.ywpay_pay_cancel);
                    } else {
                        payResultItem.mStatu = -1;
                        // Example: resultStatus "1234" with memo "x" gives the failure text
                        // followed by "[1234]x".
                        payResultItem.mInfo = context.getString(R.string.ywpay_pay_fail)+ "[" + resultItem.resultStatus + "]" +  resultItem.memo;
                    }
                    // Amounts and channel are copied only when payParam is present.
                    if(payParam != null){
                        payResultItem.mChannelID = payParam.getChannelId();
                        payResultItem.mAmount = payParam.getAmout();
                        payResultItem.mYWAmount = payParam.getYWAmount();
                    }
                    BroadcastUtil.sendBroadcast(payResultItem);
                }
            });
        }

    }

    /**
     * Fields start empty, so keys that are missing or fail to parse stay "", and parse errors are
     * only logged.
     */
    private class Result {
        String resultStatus = "";
        String result = "";
        String memo = "";
        Result(String rawResult) {
            try {
                // Expects entries such as resultStatus={9000};memo={} joined by semicolons.
                String[] resultParams = rawResult.split(";");
                for(String resultParam : resultParams){
                    if(resultParam.startsWith("resultStatus")){
                        resultStatus = gatValue(resultParam,"resultStatus");
                    }
                    if(resultParam.startsWith("result")){
                        result = gatValue(resultParam,"result");
                    }
                    if(resultParam.startsWith("memo")){
                        memo = gatValue(resultParam,"memo");
                    }
                }
            }catch (Exception e){
                LogUtil.exception(e);
            }
        }

        @Override
        public String toString() {
            return "resultStatus : "+ resultStatus + ", result = " +result + ", memo = " + memo;
        }

        /**
         * Returns the text between "key={" and the first "}" in content, e.g. "memo={abc}" gives
         * "abc".
         */
        private String gatValue(String content,String key){
            String prefix = key + "={";
            return content.substring(content.indexOf(prefix) +prefix.length() ,content.indexOf("}"));
        }
    }
}
