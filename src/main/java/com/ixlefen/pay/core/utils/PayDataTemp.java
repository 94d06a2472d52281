package com.ixlefen.pay.core.utils;

import android.util.SparseArray;

import com.ixlefen.pay.core.entity.PayParamItem;

/**
 * The order waiting for a payment app's answer, one per pay type (PayCheckUtil.PayType): saved
 * when the app is started, read when its result comes back, then cleaned.
 */
public class PayDataTemp {
    private static final SparseArray<PayDataTemp> sInstances = new SparseArray<>();

    private String mAppId;
    private String mOrderId;
    private PayParamItem mPayParam;

    public static synchronized PayDataTemp getInstance(int payType) {
        PayDataTemp temp = sInstances.get(payType);
        if (temp == null) {
            temp = new PayDataTemp();
            sInstances.put(payType, temp);
        }
        return temp;
    }

    public synchronized void save(String appId, String orderId, PayParamItem payParam) {
        mAppId = appId;
        mOrderId = orderId;
        mPayParam = payParam;
    }

    public synchronized String getAppId() {
        return mAppId;
    }

    public synchronized String getOrderId() {
        return mOrderId;
    }

    public synchronized PayParamItem getPayParam() {
        return mPayParam;
    }

    public synchronized void clean() {
        mAppId = null;
        mOrderId = null;
        mPayParam = null;
    }
}
