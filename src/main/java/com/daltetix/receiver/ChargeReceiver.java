/*
 * Turns payment-result broadcasts into one integer status for a listener. For the WeChat, QQ
 * Wallet and Alipay actions, the status is parsed from the "data_result" extra. For any other
 * action, it stays -1. A status of 0 from WeChat or QQ Wallet also sends a success tracking event
 * that carries the last pay amount from ChargeInfoSetManager. The listener is called once per
 * broadcast, whatever the action.
 */
package com.daltetix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;

import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.component.report.CmfuTracker;
import com.jaltelio.QDReader.component.report.CmfuTrackerArgsItem;
import com.jaltelio.QDReader.core.util.PinyinToolkit;
import com.daltetix.R;

public class ChargeReceiver extends BroadcastReceiver {

    /**
     * The listener is set once in the constructor and called at the end of every onReceive.
     */
    private OnReceiverListener mOnReceiverListener;

    public ChargeReceiver(@NonNull OnReceiverListener receiverListener) {
        mOnReceiverListener = receiverListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is the status reported for actions that match none of the three branches.
        int status =-1;
        if (intent.getAction().equals("android.intent.action.WEIXIN_PAY")) {
            status = getResultFromIntent(intent);
            if (status == 0) {
                double weiXinpayLastPay = ChargeInfoSetManager.getIntence().getWeiXinpayLastPay();
                // The amount is multiplied by 100 and sent as the text of a double. For example,
                // 6.0 becomes "600.0".
                CmfuTrackerArgsItem arg = new CmfuTrackerArgsItem(20161036,
                        String.valueOf(weiXinpayLastPay * 100));
                // The event code is built from a localized string and passed through
                // PinyinToolkit.cn2Spell before tracking.
                String cmf_Code = "qd_H_" + context.getString(R.string.charge_weixin) + "_Success";
                CmfuTracker.CmfuTracker(PinyinToolkit.cn2Spell(cmf_Code), false, arg);
            }
        } else if (intent.getAction().equals("android.intent.action.QQWALLET_PAY")) {
            status = getResultFromIntent(intent);
            if (status == 0) {
                double qqWalletLastPay = ChargeInfoSetManager.getIntence().getQQWalletLastPay();
                CmfuTrackerArgsItem arg = new CmfuTrackerArgsItem(20161036,
                        String.valueOf(qqWalletLastPay * 100));
                String cmf_Code = "qd_H_" + context.getString(R.string.charge_qqwallet) + "_Success";
                CmfuTracker.CmfuTracker(PinyinToolkit.cn2Spell(cmf_Code), false, arg);
            }
        } else if (intent.getAction().equals("android.intent.action.ALIPAY")) {
            // An Alipay result only sets the status and sends no tracking event.
            status = getResultFromIntent(intent);
        }
        mOnReceiverListener.onReceiveComplete(status);
    }

    /**
     * Returns -1 when the result cannot be read. With no extras, the default "-1" parses to -1. A
     * missing "data_result" makes getString return null, so parseInt throws and the exception is
     * caught. "0" parses to 0.
     */
    private int getResultFromIntent(Intent intent) {
        String returnCode = "-1";
        int resultCode = -1;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            returnCode = extras.getString("data_result");
        }
        try {
            resultCode = Integer.parseInt(returnCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    /**
     * The callback that receives the parsed status. 0 means success, and -1 means unknown or
     * unreadable.
     */
    public interface OnReceiverListener {
        void onReceiveComplete(int status);
    }
}
