/*
 * Fetches the payment channel configuration from the pay SDK, keeps the channel list in static
 * state and picks out the amount list of the remembered channel. getChargeInfo either requests the
 * configuration or reuses the cached channels. In both cases updateData copies the matching
 * channel's amountList into mAmounts before the callback fires. The chosen channel id is persisted
 * through Hawk, and channel 2 is used when none is stored. isReward and maxFirstRecharge inspect
 * the cached amounts for activity offers.
 */
package com.jaltelio.QDReader.readerengine.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.readerengine.utils.YWPayUtil;
import com.daltetix.http.model.HXPayInfoBean;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.pay.core.PayCallback;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.ActivityConfigItem;
import com.ixlefen.pay.core.entity.ChargeType;
import com.ixlefen.pay.core.entity.ProductType;
import com.ixlefen.pay.core.utils.AppContext;

import java.util.List;

import org.json.JSONObject;

public class ChargeApi {

    private static int mChannelId;
    private static List<HXPayInfoBean.ChannelList> channels;
    /**
     * Holds the amount list of the channel whose id equals mChannelId. It is only reassigned when
     * such a channel exists.
     */
    public static List<HXPayInfoBean.AmountList> mAmounts;
    private static final String TAG = "ChargeApi";

    public static void getChargeInfo(Context context, final ChargeCallback callback) {
        getChargeInfo(context, callback, true);
    }

    /**
     * When isUserCache is true, a non-empty cached channel list is reused without a request. When
     * it is false, as from refreshChannelData, the configuration is always fetched again.
     */
    private static void getChargeInfo(Context context, final ChargeCallback callback, boolean isUserCache) {
        // The SDK's AppContext is set up with the application context first, so a fresh process
        // can still call getActivityConfig.
        if (AppContext.getInstance() == null) {
            YWPayUtil.initYWPaySDK(ApplicationContext.getInstance());
        }
        mChannelId = getLastChannelId();
        // -1 is the Hawk default returned when no channel was ever saved.
        if (mChannelId == -1) {
            mChannelId = 2;
        }
        if (!isUserCache || channels == null || channels.size() <= 0) {
            ActivityConfigItem configItem = new ActivityConfigItem(QDUserManager.getInstance().getYWKey(), QDUserManager.getInstance().getYWGuid() + "", ChargeType.Common, ProductType.Common);
            configItem.putExtMap("qimei", QDAppInfo.getQIMEI());
            YWPayCore.getActivityConfig(context, configItem, new PayCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // A null response calls neither callback method, so the caller gets no end or
                    // error signal.
                    if (jsonObject != null) {
                        HXPayInfoBean hxPayInfoBean = new Gson().fromJson(jsonObject.toString(), HXPayInfoBean.class);
                        List<HXPayInfoBean.ChannelList> tmp = hxPayInfoBean.channelList;
                        // The shared static list is replaced, so later cached calls and isReward
                        // see this result.
                        channels = tmp;
                        // This must run after mChannelId is set above, because updateData matches
                        // against it.
                        updateData();
                        if (callback != null) {
                            callback.onProcessEnd();
                        }
                    }
                }

                @Override
                public void onError(int i, String s) {
                    // Only the message is logged; the error code is dropped.
                    Log.e(TAG, s);
                    if (callback != null) {
                        callback.onProcessError();
                    }
                }
            });
        } else {
            updateData();
            if (callback != null) {
                callback.onProcessEnd();
            }
        }
    }

    public static void refreshChannelData(Context context) {
        if (context == null) {
            return;
        }
        getChargeInfo(context, null, false);
    }

    public static void saveChannelId(int channelId) {
        Hawk.put("com.welvitec.app.pay_channel", channelId);
    }

    public static int getLastChannelId() {
        return Hawk.get("com.welvitec.app.pay_channel", -1);
    }

    /**
     * The first channel with a matching id wins. If none matches, mAmounts keeps whatever it held
     * before, possibly null.
     */
    private static void updateData() {
        for (HXPayInfoBean.ChannelList channelList : channels) {
            if (mChannelId == channelList.channelId) {
                mAmounts = channelList.amountList;
                break;
            }
        }
    }

    public static void updateChannelData(List<HXPayInfoBean.ChannelList> list) {
        // A null or empty list leaves the current channels and mAmounts untouched.
        if (list == null || list.size() == 0) {
            return;
        }
        channels = list;
        updateData();
    }

    public static boolean isReward() {
        // Any exception, including one from a null channels list, is caught and the method returns
        // false.
        try {
            for (HXPayInfoBean.ChannelList channel : channels) {
                for (HXPayInfoBean.AmountList item : channel.amountList) {
                    if (item.activityAmountConfList != null && item.activityAmountConfList.size() > 0) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only the first activity config of each amount counts, and only when its siftType is 3. For
     * free values 5 and 12.5 the maximum is 12.5, and the label embeds 12 after the int cast. A
     * failure mid-loop keeps the maximum found so far.
     */
    public static String maxFirstRecharge(List<HXPayInfoBean.AmountList> amountLists) {
        float maxFirst = 0F;
        if (amountLists == null || amountLists.size() == 0) {
            return "";
        }
        try {

            for (HXPayInfoBean.AmountList item : amountLists) {
                if (item.activityAmountConfList != null && item.activityAmountConfList.size() > 0) {
                    String activityText = item.activityAmountConfList.get(0).activityText;
                    if (item.activityAmountConfList.get(0).siftType == 3) {
                        float freeAmount = HXPayInfoBean.getFreeMoney(activityText);
                        if (freeAmount > maxFirst) {
                            maxFirst = freeAmount;
                            float amount = item.amount;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When no qualifying offer is found, or all are worth zero or less, the label is empty
        // rather than showing zero.
        if (maxFirst == 0) {
            return "";
        }
        return "首充最高送" + (int) (maxFirst) + "红袖币";
    }

    public interface ChargeCallback {
        void onProcessEnd();

        void onProcessError();
    }
}
