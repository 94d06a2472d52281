/*
 * Broadcast receiver that keeps the PayResultItem from the latest pay-result broadcast, so a
 * subclass can read it through getResult after calling super.onReceive.
 */
package com.ixlefen.pay.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlefen.pay.core.entity.PayResultItem;
import com.ixlefen.pay.core.utils.BroadcastUtil;

/**
 * Receives YWPayCore.ACTION_YWPAY_RESULT (register with YWPayCore.registerPayReceiver). Subclasses
 * call super.onReceive and then read getResult().
 */
public class PayResultReceiver extends BroadcastReceiver {
    private PayResultItem mResult;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent clears the stored result, and each new broadcast replaces the previous
        // one.
        mResult = intent == null ? null : (PayResultItem) intent.getParcelableExtra(BroadcastUtil.EXTRA_RESULT);
    }

    public PayResultItem getResult() {
        return mResult;
    }
}
