/*
 * Opens an external pay screen, optionally with an amount, and registers a receiver for pay
 * results. The methods share no state.
 */
package com.jaltelio.QDReader.readerengine.utils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.welvitec.framework.RunTimeManager;
import com.jaltelio.QDReader.readerengine.receiver.ChargeReceiver;
import com.jaltelio.QDReader.readerengine.receiver.YWPayResultReceiver;
import com.ixlefen.pay.core.YWPayCore;

public class QDReChargeUtil {
    /**
     * Wraps the listener in a YWPayResultReceiver and registers it through the pay library,
     * returning the registered instance.
     */
    public static BroadcastReceiver registerResultReceiver(Context baseContext, ChargeReceiver.OnReceiverListener listener) {
        YWPayResultReceiver chargeReceiver = new YWPayResultReceiver(listener);
        YWPayCore.registerPayReceiver(baseContext, chargeReceiver);
        return chargeReceiver;
    }

    /**
     * Launches a fixed external activity from the application context, so a new-task flag is
     * needed; always returns true.
     */
    public static boolean startYWPay() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.welvitec.app", "com.daltetix.pages.pay.HXPayActivity"));
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RunTimeManager.instance().getApplication().startActivity(intent);
        return true;
    }

    /**
     * Same launch, with the amount passed unchecked as an int extra.
     */
    public static boolean startYWPay(int rechargeAmount) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.welvitec.app", "com.daltetix.pages.pay.HXPayActivity"));
        intent.putExtra("HXPayActivity.RECHARGE_AMOUNT", rechargeAmount);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RunTimeManager.instance().getApplication().startActivity(intent);
        return true;
    }
}
