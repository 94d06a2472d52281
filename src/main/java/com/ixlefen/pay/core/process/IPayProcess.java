/*
 * Each payment channel implements pay() to start payment of one order from its order info and
 * parameters.
 */
package com.ixlefen.pay.core.process;

import android.content.Context;

import com.ixlefen.pay.core.entity.PayParamItem;

public interface IPayProcess {
    void pay(Context context , String requestOrderId, String orderInfo,PayParamItem payParam);
}
