/*
 * Hands a web payment straight back to the app without sending any request. It broadcasts a
 * PayResultItem with status 1, with the order info unchanged in mInfo and the order id, channel
 * and amounts copied from payParam.
 */
package com.ixlefen.pay.core.process.impl;

import android.content.Context;

import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.entity.PayResultItem;
import com.ixlefen.pay.core.process.IPayProcess;
import com.ixlefen.pay.core.utils.BroadcastUtil;

public class WebPayProcess  implements  IPayProcess{
    @Override
    public void pay(final Context context , final String requestOrderId, final String orderInfo,final PayParamItem payParam) {
        PayResultItem payResultItem = new PayResultItem();
        payResultItem.mStatu = 1;
        payResultItem.mInfo = orderInfo;
        // payParam must be non-null, because its fields are read without a check.
        payResultItem.mChannelID = payParam.getChannelId();
        payResultItem.mOrderId = requestOrderId;
        payResultItem.mAmount = payParam.getAmout();
        payResultItem.mYWAmount = payParam.getYWAmount();
        BroadcastUtil.sendBroadcast(payResultItem);
    }
}
