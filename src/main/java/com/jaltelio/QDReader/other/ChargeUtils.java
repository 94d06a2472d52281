/*
 * Maps a pay channel's key to the amount last paid through it and to its icon. The key is matched,
 * ignoring case, against channel names held in string resources, and ChargeInfoSetManager supplies
 * the stored amounts.
 */
package com.jaltelio.QDReader.other;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.welvitec.app.R;
import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.components.entity.charge.ChargeChannel;

/** The recharge page's view of a pay channel: the amount last paid through it, and its icon. */
public class ChargeUtils {

    /** The yuan last paid through the channel, as the pay pages kept it; 0 when unknown. */
    public static double getLastChargeAmount(ChargeChannel channel, Context context) {
        ChargeInfoSetManager info = ChargeInfoSetManager.getIntence();
        String key = channel.key;
        // The plain, debit-card and credit-card Alipay keys all read the one stored Alipay amount.
        if (is(key, context, R.string.charge_channel_alipay) || is(key, context, R.string.charge_channel_alipay_debitcard)
                || is(key, context, R.string.charge_channel_alipay_creditcard)) {
            return info.getAlipayLastPay();
        } else if (is(key, context, R.string.charge_channel_weixin)) {
            return info.getWeiXinpayLastPay();
        } else if (is(key, context, R.string.charge_channel_qqwallet)) {
            return info.getQQWalletLastPay();
        } else if (is(key, context, R.string.charge_channel_tenpay)) {
            return info.getTenpayLastPay();
        } else if (is(key, context, R.string.charge_channel_paypal)) {
            return info.getPayPalInfo();
        } else if (key != null && key.startsWith("mobile_sms")) {
            return info.getMobileMsgInfo().money;
        }
        // A null key or any unmatched channel falls through to 0.
        return 0;
    }

    public static Drawable getChannelIcon(ChargeChannel channel, Context context) {
        String key = channel.key;
        int icon;
        // Only the plain Alipay key gets the Alipay logo; its card variants take the generic icon,
        // as do tenpay, PayPal and any other key.
        if (is(key, context, R.string.charge_channel_alipay)) {
            icon = R.drawable.zhifubao_logo_icon;
        } else if (is(key, context, R.string.charge_channel_weixin)) {
            icon = R.drawable.charge_icon_weixin;
        } else if (is(key, context, R.string.charge_channel_qqwallet)) {
            icon = R.drawable.charge_icon_qqwallet;
        } else {
            icon = R.drawable.charge_icon_other;
        }
        return ContextCompat.getDrawable(context, icon);
    }

    private static boolean is(String key, Context context, int keyRes) {
        // A null key never matches, and letter case on either side is ignored.
        return key != null && key.equalsIgnoreCase(context.getString(keyRes));
    }
}
