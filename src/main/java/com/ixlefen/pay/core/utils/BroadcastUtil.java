package com.ixlefen.pay.core.utils;

import android.content.Context;
import android.content.Intent;

import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.PayResultItem;

/**
 * Sends a payment outcome as YWPayCore.ACTION_YWPAY_RESULT, limited to this app's package; the
 * PayResultItem travels as the extra EXTRA_RESULT.
 */
public class BroadcastUtil {
    public static final String EXTRA_RESULT = "pay_result_item";

    public static void sendBroadcast(PayResultItem result) {
        Context context = AppContext.getInstance();
        if (context == null || result == null) {
            return;
        }
        Intent intent = new Intent(YWPayCore.ACTION_YWPAY_RESULT);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_RESULT, result);
        context.sendBroadcast(intent);
    }

    /** A failure without an order: status and message only. */
    public static void sendBroadcast(int status, String info) {
        PayResultItem result = new PayResultItem();
        result.mStatu = status;
        result.mInfo = info;
        sendBroadcast(result);
    }
}
