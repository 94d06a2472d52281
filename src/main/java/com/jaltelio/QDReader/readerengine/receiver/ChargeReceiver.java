/*
 * Turns payment broadcasts into one integer result for a listener. The intent action picks the
 * payment channel, and getResultFromIntent parses that channel's result code. For a WeChat or QQ
 * Wallet success (0), a tracking event with the last paid amount is sent first. The listener is
 * then called once per broadcast, with -1 for unrecognised actions.
 */
package com.jaltelio.QDReader.readerengine.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.component.report.CmfuTracker;
import com.jaltelio.QDReader.component.report.CmfuTrackerArgsItem;
import com.jaltelio.QDReader.core.util.PinyinToolkit;
import com.jaltelio.QDReader.readerengine.R;

public class ChargeReceiver extends BroadcastReceiver {
    private OnReceiverListener mOnReceiverListener;

    public ChargeReceiver(OnReceiverListener onReceiverListener) {
        this.mOnReceiverListener = onReceiverListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays -1 when the action matches none of the three branches, and that value still
        // reaches the listener.
        int result = -1;
        if (intent.getAction().equals("android.intent.action.WEIXIN_PAY")) {
            result = getResultFromIntent(intent);

            if (result == 0) {
                double value = ChargeInfoSetManager.getIntence().getWeiXinpayLastPay();

                // The amount is scaled by 100 before it becomes text, e.g. a last pay of 6.0 is
                // reported as "600.0".
                CmfuTrackerArgsItem payMountArgs = new CmfuTrackerArgsItem("pay_mount", String.valueOf(value * 100));
                String cmfuCode = "qd_H_" + context.getString(R.string.charge_weixin) + "_Success";
                // The event code is built from a localized channel string and passed through
                // cn2Spell before tracking.
                cmfuCode = PinyinToolkit.cn2Spell(cmfuCode);
                CmfuTracker.CmfuTracker(cmfuCode, false, payMountArgs);
            }

        } else if (intent.getAction().equals("android.intent.action.QQWALLET_PAY")) {
            result = getResultFromIntent(intent);

            if (result == 0) {
                double value = ChargeInfoSetManager.getIntence().getQQWalletLastPay();

                CmfuTrackerArgsItem payMountArgs = new CmfuTrackerArgsItem("pay_mount", String.valueOf(value * 100));
                String cmfuCode = "qd_H_" + context.getString(R.string.charge_qqwallet) + "_Success";
                cmfuCode = PinyinToolkit.cn2Spell(cmfuCode);
                CmfuTracker.CmfuTracker(cmfuCode, false, payMountArgs);
            }
        } else if (intent.getAction().equals("android.intent.action.ALIPAY")) {
            // Alipay results are only parsed; no tracking event is sent for them.
            result = getResultFromIntent(intent);
        }

        mOnReceiverListener.onReceiveComplete(result);
    }

    // 获得充值支付的最终结果
    private int getResultFromIntent(Intent intent) {
        Bundle bundle = intent.getExtras();

        // Missing extras keep "-1". A missing "data_result" key yields null, which parseInt
        // rejects, so a null and a non-numeric value both end as -1 through the catch.
        String result = "-1";

        if (bundle != null) {
            result = bundle.getString("data_result");
        }

        int resultInt = -1;
        try {
            resultInt = Integer.parseInt(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultInt;
    }

    public interface OnReceiverListener {
        void onReceiveComplete(int result);
    }
}
