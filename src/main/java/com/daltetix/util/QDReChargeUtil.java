/*
 * Helpers for the recharge flow: registering a pay-result receiver, starting the pay SDK for the
 * current user, building product text from an amount, and decimal rounding. registerResultReceiver
 * wraps the listener in a YWPayResultReceiver, registers it and returns it. startYWPay initializes
 * the SDK before starting it with the user's guid and key, and always returns true.
 */
package com.daltetix.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;

import com.jaltelio.QDReader.component.entity.recharge.ChargeWayItem;
import com.jaltelio.QDReader.component.entity.recharge.Products;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.daltetix.R;
import com.daltetix.dialog.LoadingRechargeDialog;
import com.daltetix.receiver.ChargeReceiver;
import com.daltetix.receiver.YWPayResultReceiver;
import com.ixlefen.pay.YWPay;
import com.ixlefen.pay.core.YWPayCore;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class QDReChargeUtil {
    public static BroadcastReceiver registerResultReceiver(Context context,
                                                           ChargeReceiver.OnReceiverListener receiverListener) {
        YWPayResultReceiver receiver = new YWPayResultReceiver(receiverListener);
        YWPayCore.registerPayReceiver(context, receiver);
        return receiver;
    }

    public static boolean startYWPay() {
        String ywKey = QDUserManager.getInstance().getYWKey();
        String ywGuid = String.valueOf(QDUserManager.getInstance().getYWGuid());
        FastBootUtil.initYWPaySDK(ApplicationContext.getInstance());
        YWPay.start(ywGuid, ywKey);
        return true;
    }

    public static void gotopay(Activity context, double amount, ChargeWayItem way, LoadingRechargeDialog pBar) {
        Products product = new Products();
        // With no fraction digits the number is rounded half-even and grouped by locale: 100 *
        // 0.125 = 12.5 gives 12, and 100 * 1234.5 gives 123,450 in an English locale.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        //设置数的小数部分所允许的最大位数
        numberFormat.setMaximumFractionDigits(0);
        numberFormat.setMinimumFractionDigits(0);
        product.setBody(numberFormat.format((100 * amount)) + context.getResources().getString(R.string.dian_one));
        // The price is the amount rounded half-up to two decimals, so 6.005 becomes the string
        // 6.01.
        product.setPrice(Double.toString(getDoubleValue(amount, 2)));
        product.setSubject(numberFormat.format((100 * amount)) + context.getResources().getString(R.string.qidianbi));
    }

    public static double getDoubleValue(double d, int v) {
        try {
            // valueOf works from the double's shortest decimal text, so 2.345 rounds to 2.35
            // instead of rounding its binary value. NaN or infinity throws, the exception is
            // caught, and the input is returned unchanged.
            BigDecimal bg = BigDecimal.valueOf(d).setScale(v, BigDecimal.ROUND_HALF_UP);
            d = bg.doubleValue();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return d;
    }

    public static double div(double d1, double d2, int v) {
        double d = 0;
        try {
            BigDecimal bd1 = BigDecimal.valueOf(d1);
            BigDecimal bd2 = BigDecimal.valueOf(d2);
            // Divides to v decimals, rounding half-up, so div(1, 3, 2) is 0.33. A zero divisor
            // throws ArithmeticException, which is caught, and the result is then 0.
            BigDecimal bd3 = bd1.divide(bd2, v, BigDecimal.ROUND_HALF_UP);
            d = bd3.doubleValue();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return d;
    }
}
