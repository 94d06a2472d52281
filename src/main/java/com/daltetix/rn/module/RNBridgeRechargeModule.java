/*
 * Bridges JavaScript payment actions to native pay flows. recharge opens the recharge page and
 * resolves at once. getMonthGearConfList asks YWPayCore for pay info and resolves with the monthly
 * gear list converted to a React array. monthRecharge and contiousMonthRecharge share one path:
 * the JavaScript map becomes a PayMonthGearItem, ChoosePayChannelActivity is started, and
 * PayNotifier later settles the promise with the outcome, posting a RechargeEvent on success.
 * deleteContract cancels a contract by its code and resolves with "yes".
 */
package com.daltetix.rn.module;

import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.jaltelio.QDReader.component.events.RechargeEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.daltetix.pages.pay.ChoosePayChannelActivity;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.Navigator;
import com.daltetix.util.PayNotifier;
import com.ixlefen.pay.core.PayInfoCallBack;
import com.ixlefen.pay.core.ResultCallBack;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.PayInfoRespItem;
import com.ixlefen.pay.core.entity.PayMonthGearItem;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RNBridgeRechargeModule extends ReactContextBaseJavaModule {
    /**
     * The application context used for the pay SDK calls, for starting the pay activity and for
     * registering the result notifier.
     */
    private ReactApplicationContext mContext;

    private static final String TAG = "RNBridgeRechargeModule";

    public RNBridgeRechargeModule(ReactApplicationContext context) {
        super(context);
        mContext = context;
    }

    @Override
    public String getName() {
        return TAG;
    }

    //充值
    @ReactMethod
    public void recharge(ReadableMap map, Promise promise) {
        getCurrentActivity();
        Navigator.openCharge();
        // The promise resolves as soon as the page is opened, not when any payment finishes.
        promise.resolve(null);
    }

    //获取包月充值界面的充值档位列表
    @ReactMethod
    public void getMonthGearConfList(ReadableMap map, Promise promise) {
        // With a null promise the request is skipped, since there would be nowhere to deliver the
        // list.
        if (promise != null) {
            Log.d(TAG, "getMonthGearConfList");
            getMonthGearConfListFromNet(mContext, promise);
        }
    }

    //包月充值
    @ReactMethod
    public void monthRecharge(ReadableMap map, Promise promise) {
        // A non-null map is required; otherwise the method returns without touching the promise.
        if (map != null) {
            Log.d(TAG, "monthRecharge");
            monthRecharge(mContext, map, promise);
        }
    }

    //连续包月
    @ReactMethod
    public void contiousMonthRecharge(ReadableMap map, Promise promise) {
        // Continuous monthly payment runs the same private path as monthRecharge, so any
        // difference has to come from the fields in the map.
        if (map != null) {
            Log.d(TAG, "contiousMonthRecharge");
            monthRecharge(mContext, map, promise);
        }
    }

    //解约
    @ReactMethod
    public void deleteContract(ReadableMap map, Promise promise) {
        if (map != null) {
            Log.d(TAG, "deleteContract");
            deleteContract(mContext, map, promise);
        }
    }

    private void deleteContract(ReactApplicationContext mContext, ReadableMap map, final Promise promise) {
        // contractCode must be a decimal string, because Long.parseLong throws on anything else;
        // the guid is joined with "" to pass it as a string.
        YWPayCore.deleteContractOrder(mContext, QDUserManager.getInstance().getYWKey(),
                QDUserManager.getInstance().getYWGuid() + "", Long.parseLong(map.getString("contractCode")), new ResultCallBack<String>() {
                    @Override
                    public void onSuccess(int code, String bean) {
                        promise.resolve("yes");
                    }

                    @Override
                    public void onError(int code, String erroInfo) {
                        promise.reject("-1", erroInfo);
                    }
                });
    }

    private void getMonthGearConfListFromNet(ReactApplicationContext mContext, final Promise promise) {
        YWPayCore.getPayInfo(mContext,
                QDUserManager.getInstance().getYWKey(),
                QDUserManager.getInstance().getYWGuid() + "", true, new PayInfoCallBack() {
                    @Override
                    public void onSuccess(int code, PayInfoRespItem payInfoRespItem) {
                        JSONArray array = payInfoRespItem.getMonthGearConfListJsonArray();
                        // A missing gear list and a failed JSON conversion are both rejected with
                        // code "-1".
                        if (array != null) {
                            try {
                                WritableArray map = ReactUtils.convertJsonToArray(array);
                                promise.resolve(map);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                promise.reject("-1", "error");
                            }
                        } else {
                            promise.reject("-1", "error");
                        }
                    }

                    @Override
                    public void onError(int code, String erroInfo) {
                        // The SDK's numeric error code is passed on as the rejection code in
                        // string form.
                        promise.reject(String.valueOf(code), erroInfo);
                    }
                });
    }

    private void monthRecharge(ReactApplicationContext mContext, ReadableMap map, final Promise promise) {
        JSONObject payMonthGearJson = null;
        try {
            // If the map cannot be converted to JSON, the promise is rejected with the exception
            // and no activity is started.
            payMonthGearJson = ReactUtils.convertMapToJson(map);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("-1", e);
            return;
        }
        Intent i = new Intent(mContext, ChoosePayChannelActivity.class);
        i.putExtra("ywKey", QDUserManager.getInstance().getYWKey());
        i.putExtra("ywGuid", QDUserManager.getInstance().getYWGuid() + "");
        // The activity is started from an application context rather than an activity, which
        // Android only allows with FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PayMonthGearItem payMonthGear = new PayMonthGearItem(payMonthGearJson);
        i.putExtra("payMonthGear", payMonthGear);
        mContext.startActivity(i);
        // The notifier gets this promise and hands it back in onMonthPayResult, which settles it
        // once with the pay result. A success resolves with the message and then posts
        // RechargeEvent(1) on the bus.
        PayNotifier.registerMonthPayResult(mContext, promise, new PayNotifier.OnReceiverListener<Promise>() {
            @Override
            public void onMonthPayResult(boolean isSuccess, String message, Promise promise) {
                if (isSuccess) {
                    promise.resolve(message);
                    BusProvider.getInstance().post(new RechargeEvent(1));
                } else {
                    promise.reject("-1", message);
                }
            }
        });
    }

}
