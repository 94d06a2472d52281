package com.ixlefen.pay.core;

import android.content.Context;

import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.process.IPayProcess;
import com.ixlefen.pay.core.process.PayCheckUtil;
import com.ixlefen.pay.core.process.impl.AliPayProcess;
import com.ixlefen.pay.core.process.impl.QPayProcess;
import com.ixlefen.pay.core.process.impl.SendSMSPayProcess;
import com.ixlefen.pay.core.process.impl.WXPayProcess;
import com.ixlefen.pay.core.process.impl.WebPayProcess;
import com.ixlefen.pay.core.utils.BroadcastUtil;

import org.json.JSONObject;

/**
 * Hands a placed order to the payment process of its channel type: Alipay (1), WeChat Pay (2),
 * SMS (3), QQ wallet (4); any other type is paid on a web page (orderInfo is then its address).
 * The order's "orderInfo" is what the channel's SDK needs; results arrive as pay broadcasts.
 */
public class YWPayHelper {
    public static final int CHANNEL_SMS = 3;

    private final Context mContext;
    private final PayParamItem mPayParam;

    public YWPayHelper(Context context, PayParamItem payParam) {
        mContext = context;
        mPayParam = payParam;
    }

    public void handleOrder(JSONObject data) {
        if (data == null) {
            BroadcastUtil.sendBroadcast(-6, "order data is null");
            return;
        }
        String orderId = data.optString("orderId");
        String orderInfo = data.optString("orderInfo");
        getProcess(mPayParam.getChannelType()).pay(mContext, orderId, orderInfo, mPayParam);
    }

    static IPayProcess getProcess(int channelType) {
        switch (channelType) {
            case PayCheckUtil.PayType.PAY_TYPE_ALI:
                return new AliPayProcess();
            case PayCheckUtil.PayType.PAY_TYPE_WX:
                return new WXPayProcess();
            case CHANNEL_SMS:
                return new SendSMSPayProcess();
            case PayCheckUtil.PayType.PAY_TYPE_QQ:
                return new QPayProcess();
            default:
                return new WebPayProcess();
        }
    }
}
