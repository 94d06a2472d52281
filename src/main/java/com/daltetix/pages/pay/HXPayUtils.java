/*
 * Helpers for the payment screens: one requests activity configuration from the payment SDK for
 * the logged-in user, and three static lookups map a channel code or reward level to an icon
 * resource or a display name.
 */
package com.daltetix.pages.pay;

import android.content.Context;

import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.daltetix.R;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.pay.core.PayCallback;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.ActivityConfigItem;
import com.ixlefen.pay.core.entity.ChargeType;
import com.ixlefen.pay.core.entity.ProductType;
import com.ixlefen.pay.core.utils.VersionCodeManager;

import org.json.JSONObject;

public class HXPayUtils {
    /**
     * Sets the SDK's shared VersionCode to 4 in teenager mode and 3 otherwise before building the
     * request, so the value also stays in place for later SDK calls; the user's key, the guid as
     * text and the device qimei go into the request, and the result goes to payCallback.
     */
    public void getActivityConfig(Context context, PayCallback<JSONObject> payCallback) {
        if (TeenagerManager.getInstance().isOpenTeenagerMode()) {
            VersionCodeManager.getInstance().VersionCode = 4;
        } else {
            VersionCodeManager.getInstance().VersionCode = 3;
        }
        ActivityConfigItem activityConfigItem = new ActivityConfigItem(QDUserManager.getInstance().getYWKey(), "" + QDUserManager.getInstance().getYWGuid(), ChargeType.Common, ProductType.Common);
        activityConfigItem.putExtMap("qimei", QDAppInfo.getQIMEI());
        YWPayCore.getActivityConfig(context, activityConfigItem, payCallback);
    }

    /**
     * Code 1 is Alipay and 4 is QQ Wallet; 2 and every other code fall back to WeChat, matching
     * getChannelName.
     */
    public static int getChannelIconResId(int i) {
        if (i == 1) {
            return R.drawable.icon_alipay;
        }
        if (i == 2) {
            return R.drawable.icon_wechat;
        }
        if (i != 4) {
            return R.drawable.icon_wechat;
        }
        return R.drawable.icon_qq;
    }

    public static String getChannelName(int i) {
        if (i == 1) {
            return "支付宝";
        }
        if (i == 2) {
            return "微信支付";
        }
        if (i != 4) {
            return "微信支付";
        }
        return "QQ钱包";
    }

    /**
     * Levels 1 to 6 have their own icon; any other value uses the first.
     */
    public static int getRewardIconResId(int i) {
        switch (i) {
            case 1:
                return R.drawable.icon_pay_reward_1;
            case 2:
                return R.drawable.icon_pay_reward_2;
            case 3:
                return R.drawable.icon_pay_reward_3;
            case 4:
                return R.drawable.icon_pay_reward_4;
            case 5:
                return R.drawable.icon_pay_reward_5;
            case 6:
                return R.drawable.icon_pay_reward_6;
            default:
                return R.drawable.icon_pay_reward_1;
        }
    }
}
