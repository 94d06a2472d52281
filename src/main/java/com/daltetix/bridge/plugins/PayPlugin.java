/*
 * Bridges membership payment calls to the YWPayCore payment library and the app's pay screen.
 * getConfList, deleteContract and welfareStatus start an asynchronous call, return their
 * HBInvokeResult at once and fill it from the callback. continuousRecharge and recharge parse the
 * productInfo query value and open ChoosePayChannelActivity with the user's key, guid and a
 * PayMonthGearItem. They then register with PayNotifier, so the month-pay outcome later sets the
 * result and, on success, posts a RechargeEvent on the bus. The user's key and guid are read from
 * QDUserManager on each call.
 */
package com.daltetix.bridge.plugins;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jaltelio.QDReader.component.events.RechargeEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.readerengine.api.ChargeApi;
import com.daltetix.flutter.FlutterJsonUtils;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.pay.ChoosePayChannelActivity;
import com.daltetix.util.PayNotifier;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;
import com.ixlefen.hibridge.model.HBRouteInfo;
import com.ixlefen.pay.core.PayInfoCallBack;
import com.ixlefen.pay.core.ResultCallBack;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.ChargeType;
import com.ixlefen.pay.core.entity.PayInfoRespItem;
import com.ixlefen.pay.core.entity.PayMonthGearItem;
import com.ixlefen.pay.core.entity.ProductType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayPlugin implements IHBPlugin {
    private static final String TAG = "PayPlugin";
    private Map<String, HBInvocation> invocationMap = new HashMap();

    @Override
    public Map<String, HBInvocation> mapping() {
        generateInvocation("/member/product/conflist", "getConfList");
        generateInvocation("/member/contract/month/recharge", "continuousRecharge");
        generateInvocation("/member/month/recharge", "recharge");
        generateInvocation("/member/contract/delete", "deleteContract");
        generateInvocation("/recharge/welfareStatus", "welfareStatus");
        return invocationMap;
    }

    private HBInvokeResult getConfList(HBRouteInfo info) {
        Log.d(TAG, "getConfList");
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        // Concatenating with "" turns the numeric guid into text so it can be compared with "0"
        // below.
        String guid = "" + QDUserManager.getInstance().getYWGuid();
        //guid 为 0 时改用 1
        if ("0".equals(guid)) {
            guid = "1";
        }
        // Requests the month-pay gear configuration for the Entrant product type; the callback can
        // arrive after this method has already returned the result.
        YWPayCore.getPayInfo(ApplicationContext.getInstance(), QDUserManager.getInstance().getYWKey(),
                guid, ChargeType.MonthPay, ProductType.Entrant, new PayInfoCallBack() {
                    @Override
                    public void onSuccess(int i, PayInfoRespItem payInfoRespItem) {
                        // A missing array is reported as an error, not as an empty list.
                        JSONArray jsonArray = payInfoRespItem.getMonthGearConfListJsonArray();
                        if (jsonArray != null) {
                            try {
                                // The JSON array is converted to a List before it is handed to the
                                // bridge; a conversion failure becomes a "json error".
                                List list = FlutterJsonUtils.convertJsonToArray(jsonArray);
                                hbInvokeResult.setResultData(list);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hbInvokeResult.onError(new Throwable("json error"));
                            }
                        } else {
                            hbInvokeResult.onError(new Throwable("json error 1"));
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        hbInvokeResult.onError(new Throwable(msg));
                    }
                });
        return hbInvokeResult;
    }

    private HBInvokeResult continuousRecharge(HBRouteInfo info) {
        JSONObject productInfo = null;
        HBInvokeResult result = new HBInvokeResult();
        Context context = ApplicationContext.getInstance();
        // Parsing, intent building and the activity start share one try. Any failure skips the
        // launch and sets "json error", yet PayNotifier is still registered below.
        try {
            Map<String, String> parameters = info.getQuery();
            //productInfo 就是具体的商品数据，记得从这里拿
            productInfo = new JSONObject(parameters.get("productInfo"));
            //进入充值选择充值页面
            Intent intent = new Intent(ApplicationContext.getInstance(), ChoosePayChannelActivity.class);
            intent.putExtra("ywKey", QDUserManager.getInstance().getYWKey());
            intent.putExtra("ywGuid", "" + QDUserManager.getInstance().getYWGuid());
            // Needed because the activity is started from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PayMonthGearItem payMonthGearItem = new PayMonthGearItem(productInfo);
            // freeAmount is optional and is copied as an int extra only when present.
            if (productInfo.has("freeAmount"))
                intent.putExtra("freeAmount", productInfo.getInt("freeAmount"));
            intent.putExtra("payMonthGear", payMonthGearItem);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            result.onError(new Throwable("json error"));
        }
        // Registered after startActivity. The callback's state chooses between result data and an
        // error, and a success also posts RechargeEvent(1).
        PayNotifier.registerMonthPayResult(context, result, (state, msg, data) -> {
            if (state) {
                result.setResultData(msg);
                BusProvider.getInstance().post(new RechargeEvent(1));
            } else {
                result.onError(new Throwable("msg"));
            }
        });
        return result;
    }

    private HBInvokeResult recharge(HBRouteInfo info) {
        JSONObject productInfo = null;
        HBInvokeResult result = new HBInvokeResult();
        Context context = ApplicationContext.getInstance();
        // Here only the parsing sits inside the try, and the activity below is started whatever
        // the parse outcome.
        try {
            Map<String, String> parameters = info.getQuery();
            //productInfo 就是具体的商品数据，记得从这里拿
            productInfo = new JSONObject(parameters.get("productInfo"));
        } catch (Exception e) {
            e.printStackTrace();
            result.onError(new Throwable("json error"));
        }

        if (productInfo == null) {
            result.onError(new Throwable("json error 1"));
        }

        //进入充值选择充值页面
        Intent intent = new Intent(ApplicationContext.getInstance(), ChoosePayChannelActivity.class);
        intent.putExtra("ywKey", QDUserManager.getInstance().getYWKey());
        intent.putExtra("ywGuid", "" + QDUserManager.getInstance().getYWGuid());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This path adds no freeAmount extra, unlike continuousRecharge.
        intent.putExtra("payMonthGear", new PayMonthGearItem(productInfo));
        context.startActivity(intent);

        PayNotifier.registerMonthPayResult(context, result, (state, msg, data) -> {
            if (state) {
                result.setResultData(msg);
                BusProvider.getInstance().post(new RechargeEvent(1));
            } else {
                result.onError(new Throwable("msg"));
            }
        });
        return result;
    }

    private HBInvokeResult deleteContract(HBRouteInfo info) {
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        Application context = ApplicationContext.getInstance();
        Map<String, String> parameters = info.getQuery();
        // A null query ends the call with an error before any pay request is made.
        if (parameters == null) {
            hbInvokeResult.onError(new Throwable("query null"));
            return hbInvokeResult;
        }
        String contractCode = parameters.get("contractCode");
        // contractCode is parsed as a long. A successful delete sets empty-string data, and a
        // failure passes the library's message on as the error.
        YWPayCore.deleteContractOrder(context, QDUserManager.getInstance().getYWKey(),
                "" + QDUserManager.getInstance().getYWGuid(), Long.parseLong(contractCode), new ResultCallBack<String>() {
                    @Override
                    public void onSuccess(int code, String data) {
                        hbInvokeResult.setResultData("");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        hbInvokeResult.onError(new Throwable(msg));
                    }
                });
        return hbInvokeResult;
    }

    private HBInvokeResult welfareStatus(HBRouteInfo info) {
        Application context = ApplicationContext.getInstance();
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        // Whichever ChargeApi callback runs, this map ends up with a "status" key.
        Map result = new HashMap();
        ChargeApi.getChargeInfo(context, new ChargeApi.ChargeCallback() {
            @Override
            public void onProcessEnd() {
                // isReward() is read only once getChargeInfo has finished; true maps to 1, false
                // to 0.
                int welfareStatus = ChargeApi.isReward() ? 1 : 0;
                result.put("status", welfareStatus);
                hbInvokeResult.setResultData(result);
            }

            @Override
            public void onProcessError() {
                // An error reports status 0, the same as no reward, instead of failing the result.
                result.put("status", 0);
                hbInvokeResult.setResultData(result);
            }
        });
        return hbInvokeResult;
    }

    /**
     * Shared by every route in mapping(); a repeated key replaces the earlier invocation.
     */
    private void generateInvocation(String key, String targetMethodName) {
        invocationMap.put(key, new HBInvocation(this, targetMethodName));
    }
}
