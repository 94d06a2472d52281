/*
 * Static entry points for a payment client that turn caller parameters into signed requests and
 * turn the replies into callbacks or result broadcasts. init stores the app id, area id, key,
 * source and extra entries in AppContext and selects the online URL set; every later call reads
 * that state to build its parameters and signature. Each request method fills a query string or a
 * ContentValues set, puts the ywKey on the shared HttpCookie, sends with a new Http, and treats a
 * JSON reply whose code is 0 as success. Order-placing methods broadcast PayResultItem outcomes
 * and pass the order data to YWPayHelper. Query methods answer through the caller's callback, and
 * many methods also record trigger, success and failure events with MtaUtil.
 */
package com.ixlefen.pay.core;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ixlefen.pay.core.entity.ActivityConfigItem;
import com.ixlefen.pay.core.entity.ChargeType;
import com.ixlefen.pay.core.entity.ContractStatusResultItem;
import com.ixlefen.pay.core.entity.PayInfoRespItem;
import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.entity.PayResultItem;
import com.ixlefen.pay.core.entity.ProductType;
import com.ixlefen.pay.core.mta.MtaUtil;
import com.ixlefen.pay.core.network.Http;
import com.ixlefen.pay.core.network.HttpCallback;
import com.ixlefen.pay.core.network.HttpCookie;
import com.ixlefen.pay.core.network.HttpResp;
import com.ixlefen.pay.core.process.PayCheckUtil;
import com.ixlefen.pay.core.utils.AppContext;
import com.ixlefen.pay.core.utils.BroadcastUtil;
import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.core.utils.PayDataTemp;
import com.ixlefen.pay.core.utils.SignUtils;
import com.ixlefen.pay.core.utils.VersionCodeManager;
import com.ixlefen.pay.core.utils.WXScorePayManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付接口实现
 *
 */
public class YWPayCore {

    /** debug环境 **/
    public static final int TYPE_DEBUG = 0;
    /** 预发布环境 **/
    public static final int TYPE_PRE = 1;
    /** 正式环境 **/
    public static final int TYPE_ONLINE = 2;
    /** 开发环境 **/
    public static final int TYPE_DEV = 3;

    /**
     * 支付结果广播Action
     */
    public static final String ACTION_YWPAY_RESULT = "com.ixlefen.pay.action.PAY_RESULT";

    /**
     * 禁止构造函数
     */
    private YWPayCore() {
        // Throws even when reached through reflection, so the class can only be used through its
        // static methods.
        throw new RuntimeException("Not Supported");
    }

    /**
     * 初始化配置
     * 
     * @param app  需要传入 Application 的实例
     * @param appId 接入应用ID
     * @param areaId 接入应用区域ID
     * @param key 接入应用KEY
     * @param source 接入应用来源
     */
    public static void init(Application app, int appId, int areaId, String key,String source) {
        // Passes null extra entries, so getDefaultParameters adds nothing beyond its fixed fields.
        init(app, appId, areaId, key, source, null);
    }

    /**
     * Writes the whole configuration into AppContext static fields that every request method reads
     * later. Each call overwrites all earlier values, including the extra entries, which become
     * null when not given. getDefaultParameters copies the reqHeaders entries into the POST
     * parameter set; the code shown does not send them as HTTP headers. A null app throws before
     * any state changes, so a failed call leaves the earlier configuration intact.
     */
    public static void init(Application app, int appId, int areaId, String key,String source,Map<String, String> reqHeaders) {
        if (app == null) {
            throw new RuntimeException("app is null");
        }
        // A null key becomes an empty string, so the text getSignature encrypts never contains the
        // word null.
        key = key == null?"":key;
        AppContext.setAppContext(app);
        AppContext.APP_ID = appId;
        AppContext.AREA_ID = areaId;
        AppContext.KEY = key;
        AppContext.SOURCE = source;
        AppContext.EXTRA_HEADERS = reqHeaders;
        // Every init selects the online URLs. A setUrlType call made before init is therefore
        // overwritten, so an environment switch must follow init.
        Urls.initUrl(TYPE_ONLINE);
        MtaUtil.init(app);
    }


    /**
     * 获取支付配置信息
     *
     * @param context  context
     * @param ywKey  用户ywKey
     * @param userGuid  用户Guid，其中一项为广西手机无以下情况可不传
     * @param callBack  获取结果的回调
     */
    public static void getPayInfo(Context context, String ywKey, String userGuid,PayInfoCallBack callBack) {
        // Defaults to a non-month, non-member request by way of the boolean overload.
        getPayInfo(context, ywKey, userGuid, false, callBack);
    }

    /**
     * 获取支付配置信息
     *
     * @param context  context
     * @param ywKey  用户ywKey
     * @param userGuid  用户Guid，其中一项为广西手机无以下情况可不传
     * @param isMonthPay  是否为包月相关
     * @param callBack  获取结果的回调
     */
    public static void getPayInfo(final Context context, final String ywKey, String userGuid,
                                  boolean isMonthPay,PayInfoCallBack callBack) {
        // Keeps the member flag false and continues down the overload chain to the enum form.
        getPayInfo(context, ywKey, userGuid, isMonthPay, false, callBack);
    }

    /**
     * 获取支付配置信息
     *
     * @param context  context
     * @param ywKey  用户ywKey
     * @param userGuid  用户Guid，其中一项为广西手机无以下情况可不传
     * @param isMonthPay  是否为包月相关
     * @param isMemberBenefit 是否为会员相关
     * @param callBack  获取结果的回调
     */
    public static void getPayInfo(final Context context, final String ywKey, String userGuid,
                                  boolean isMonthPay, boolean isMemberBenefit, PayInfoCallBack callBack) {
        // Maps the two flags onto enums. For example, isMonthPay true and isMemberBenefit false
        // give ChargeType.MonthPay with ProductType.Common.
        getPayInfo(context, ywKey, userGuid, isMonthPay ? ChargeType.MonthPay : ChargeType.Common,
                isMemberBenefit ? ProductType.MemberBenefit : ProductType.Common, callBack);
    }

    /**
     *  获取支付配置信息
     * @param context context
     * @param ywKey  用户ywKey
     * @param userGuid  用户Guid，其中一项为广西手机无以下情况可不传
     * @param chargeType 充值类型 非会员-Common 会员-MonthPay
     * @param productType 产品类型 非会员-Common 全场会员-MemberBenifit
     * @param callbackInner 获取结果的回调
     */
    public static void getPayInfo(final Context context, final String ywKey, String userGuid,
                                  ChargeType chargeType, ProductType productType,
                                  final PayInfoCallBack callbackInner) {
        // Fails before any event is logged or any request is sent.
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        StringBuilder url;
        // This map is filled here, captured by the HTTP callback, and gains costTime when the
        // reply arrives. It serves only as the event payload for MtaUtil, never as request input.
        final Map<String, String> map = new HashMap<String, String>();
        map.put("userGuid", userGuid);
        // A null enum falls back to the Common code. The url below reads the same map entries, so
        // the logged value and the sent value always match.
        map.put("chargeType",
                String.valueOf(chargeType != null ? chargeType.getCode() : ChargeType.Common.getCode()));
        map.put("productType",
                String.valueOf(productType != null ? productType.getCode() : ProductType.Common.getCode()));
        MtaUtil.onMta("sdk_get_setting", "1", map, "获取支付配置信息-触发");
        // Query order: appId, areaId, optional userGuid, ver, signature, chargeType, productType.
        // Only the signature is URL-encoded, inside getSignature; the other values are appended as
        // they are.
        url = new StringBuilder(Urls.getPayInfoUrl());
        url.append("?");
        url.append("appId=");
        url.append(AppContext.APP_ID);
        url.append("&");
        url.append("areaId=");
        url.append(AppContext.AREA_ID);
        url.append("&");
        // An empty userGuid drops the pair from the URL entirely, while the event map still
        // records the value as given.
        if (!TextUtils.isEmpty(userGuid)) {
            url.append("userGuid=");
            url.append(userGuid);
            url.append("&");
        }
        url.append("ver=").append(VersionCodeManager.getInstance().VersionCode).
                append("&").append("signature=").append(getSignature()).append("&");
        url.append("chargeType=").append(map.get("chargeType")).append("&");
        url.append("productType=").append(map.get("productType"));
        // The ywKey travels only through the shared cookie. An empty ywKey leaves whatever value
        // an earlier call set.
        if (!TextUtils.isEmpty(ywKey)) {
            HttpCookie.getInstance().setYWKey(ywKey);
        }

        Http http = new Http();
        final PayInfoCallBack callback = callbackInner;
        final String urlStr = url.toString();
        LogUtil.e("getPayInfo:" + urlStr);
        // Start time for the costTime value that both callback branches compute.
        final long start = System.currentTimeMillis();
        http.get(context, urlStr, new HttpCallback() {
            @Override
            public void onSuccess(HttpResp resp) {
                map.put("costTime", String.valueOf(System.currentTimeMillis() - start));
                // With a null callback the reply is neither delivered nor logged, because the
                // event logging also sits inside this check.
                if (callback != null && resp != null) {
                    if (resp.isJson() && resp.isSuccess()) {
                        LogUtil.e("[" + resp.getLoadType() + "]" + resp.getJson());
                        // optInt returns 0 when the field is absent, so a JSON reply that has no
                        // code field takes the success branch.
                        int code = resp.getJson().optInt("code");
                        if (code == 0) {
                            // Builds from the data object, which optJSONObject returns as null
                            // when data is missing or is not an object.
                            PayInfoRespItem item = new PayInfoRespItem(resp.getJson().optJSONObject("data"));
                            callback.onSuccess(resp.getLoadType(), item);
                            MtaUtil.onMta("sdk_get_setting", "2", 0, "", map, "获取支付配置信息-成功");
                        } else {
                            callback.onError(code, resp.getJson().optString("msg"));
                            MtaUtil.onMta("sdk_get_setting", "3", code, resp.getJson().optString("msg"), map,
                                    "获取支付配置信息-失败");
                        }
                    } else {
                        // This branch covers a failed HTTP status or a body that is not JSON; it
                        // reports the transport code and message in place of a server code.
                        callback.onError(resp.getCode(), resp.getErrorMessage());
                        MtaUtil.onMta("sdk_get_setting", "3", resp.getCode(), resp.getErrorMessage(), map,
                                "获取支付配置信息-失败");
                    }
                }
            }

            @Override
            public void onError(HttpResp resp) {
                // A transport failure skips the JSON checks. Here costTime is recorded only when
                // both callback and resp are present.
                if (callback != null && resp != null) {
                    callback.onError(resp.getCode(), resp.getErrorMessage());
                    map.put("costTime", String.valueOf(System.currentTimeMillis() - start));
                    MtaUtil.onMta("sdk_get_setting", "3", resp.getCode(), resp.getErrorMessage(), map, "获取支付配置信息-失败");
                }
            }

        });
    }

    /**
     * 获取活动相关配置
     *
     * @param context context
     * @param payParamItem 获取活动配置的参数实体
     * @param callback 获取结果的回调
     */
    public static void getActivityConfig(Context context, ActivityConfigItem payParamItem, final PayCallback<JSONObject> callback) {
        // Both arguments are required; the payParamItem getters are read straight into the URL
        // below.
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        if (payParamItem == null) {
            throw new RuntimeException("payParam is null");
        }

        final Http http = new Http();
        final String url;
        // Unlike getPayInfo, userGuid is always appended, even when empty, and extParam carries
        // the extMap JSON text as getExtMapJsonString returns it, with no encoding here.
        final StringBuilder buffer = new StringBuilder(Urls.getActivityConfigUrl()).
                append("?appId=").append(AppContext.APP_ID).append("&").
                append("areaId=").append(AppContext.AREA_ID).append("&").
                append("userGuid=").append(payParamItem.getYWGuid()).append("&").
                append("ver=").append(VersionCodeManager.getInstance().VersionCode).
                append("&").append("signature=").append(getSignature()).append("&").
                append("chargeType=").append(payParamItem.getChargeType()).append("&").
                append("productType=").append(payParamItem.getProductType()).append("&").
                append("firstSave=").append(payParamItem.getFirstSave()).append("&").
                append("extParam=").append(payParamItem.getExtMapJsonString());

        // Always handed to setYWKey, even when empty, whereas getPayInfo and getDefaultParameters
        // skip empty keys.
        HttpCookie.getInstance().setYWKey(payParamItem.getYWKey());

        url = buffer.toString();
        LogUtil.d("url param:" + url);
        // The data object goes to the caller as a raw JSONObject, and no MtaUtil events are
        // recorded on this path.
        http.get(context, url, new HttpCallback() {
            @Override
            public void onSuccess(HttpResp resp) {
                if (callback != null && resp != null) {
                    if (resp.isJson() && resp.isSuccess()) {
                        int code = resp.getJson().optInt("code");
                        if (code == 0) {
                            callback.onSuccess(resp.getJson().optJSONObject("data"));
                        } else {
                            callback.onError(code, resp.getJson().optString("msg"));
                        }
                    } else {
                        callback.onError(resp.getCode(), resp.getErrorMessage());
                    }
                }
            }

            @Override
            public void onError(HttpResp resp) {
                if (callback != null && resp != null) {
                    callback.onError(resp.getCode(), resp.getErrorMessage());
                }
            }

        });
    }

    /**
     * 注册支付结果广播接收器，请在onResume中调用
     * 
     * @param context context
     * @param receiver 注册支付接口接收器继承 PayResultReceiver (onResume中注册，onPause中解绑)
     */
    public static void registerPayReceiver(Context context, PayResultReceiver receiver) {
        // The filter matches only ACTION_YWPAY_RESULT, the action on which order and result
        // outcomes are delivered. The same receiver instance must later be passed to
        // unregisterReceiver.
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_YWPAY_RESULT);
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * 解绑支付结果广播接收器，请在onPause中调用
     * 
     * @param context context
     * @param receiver 支付接口接收器继承 PayResultReceiver (onResume中注册，onPause中解绑)
     */
    public static void unregisterReceiver(Context context, PayResultReceiver receiver) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        // Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so calls must pair with registerPayReceiver.
        context.unregisterReceiver(receiver);
    }

    /**
     * 免确认支付(包月签约支付等),
     * 可通过 {@link PayResultReceiver} 或直接监听 {@link YWPayCore#ACTION_YWPAY_RESULT} 来接收回调消息
     * @param context
     * @param payParam 支付参数
     */
    public static void quickPay(final Context context, final PayParamItem payParam) {
        // Both arguments are required before anything is logged or sent.
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        if (payParam == null) {
            throw new RuntimeException("payParam is null");
        }

        // getChargeType() is dereferenced directly for its code, so payParam must carry a non-null
        // ChargeType here and again in getPlaceOrderParameters.
        final Map<String, String> map = new HashMap<String, String>();
        map.put("userGuid", payParam.getYWGuid());
        map.put("productId", payParam.getProductId());
        map.put("chargeType", String.valueOf(payParam.getChargeType().getCode()));
        map.put("productType", String.valueOf(payParam.getProductType()));
        map.put("chargeAmount", String.valueOf(payParam.getAmout()));
        map.put("ywAmount", String.valueOf(payParam.getYWAmount()));
        map.put("channelId", String.valueOf(payParam.getChannelId()));
        map.put("channelType", String.valueOf(payParam.getChannelType()));
        // The quickPay entry is the only difference between this event payload and the one
        // startPay records.
        map.put("quickPay", "2");
        MtaUtil.onMta("sdk_place_order", "1", map, "创建预付费订单-触发");

        // The parameters are the same ones startPay builds. The quickPay value of 2 added after
        // them is the only request difference, and both methods post to the same place-order URL.
        ContentValues params = getPlaceOrderParameters(payParam);
        params.put("quickPay", 2);
        String url = Urls.getPlaceOrderUrl();
        Http http = new Http();
        final long start = System.currentTimeMillis();
        http.post(context, url, params, new HttpCallback() {
            @Override
            public void onSuccess(HttpResp resp) {
                map.put("costTime", String.valueOf(System.currentTimeMillis() - start));
                // Within this branch every result, success or error, reaches callers only as a
                // broadcast; this method takes no callback.
                if (resp.isJson() && resp.isSuccess()) {
                    int code = resp.getJson().optInt("code");
                    if (code == 0) {
                        PayResultItem result;
                        JSONObject data = resp.getJson().optJSONObject("data");
                        result = new PayResultItem();
                        result.mOrderId = data.optString("orderId");
                        // quickPayCode decides between two outcomes. 1 means the order is already
                        // charged: status 4 is broadcast, YWPayHelper is not run and no success
                        // event is logged. Any other value, including the default 0 when the field
                        // is absent, follows the placed-order path with status 2.
                        int quickPayStatus = data.optInt("quickPayCode", 0);
                        if (quickPayStatus == 1) {// 订单已成功充值
                            result.mChannelID = payParam.getChannelId();
                            result.mStatu = 4;
                            result.mInfo = context.getString(R.string.ywpay_pay_success);
                            result.mAmount = payParam.getAmout();
                            result.mYWAmount = payParam.getYWAmount();
                            BroadcastUtil.sendBroadcast(result);
                        } else {// 下单成功
                            // An order without an id is broadcast as -6 and stops here, so
                            // handleOrder never runs for it. The already-charged branch above has
                            // no such check.
                            if (TextUtils.isEmpty(result.mOrderId)) {
                                BroadcastUtil.sendBroadcast(-6, "orderId is null");
                                MtaUtil.onMta("sdk_place_order", "3", -6, "orderId is null", map,
                                    "创建预付费订单-失败");
                                return;
                            }
                            // Status 2 is broadcast before handleOrder runs, so receivers learn
                            // that the order exists before anything the helper produces.
                            result.mStatu = 2;
                            result.mInfo = context.getString(R.string.ywpay_pay_order_success);
                            result.mChannelID = payParam.getChannelId();
                            result.mAmount = payParam.getAmout();
                            result.mYWAmount = payParam.getYWAmount();
                            BroadcastUtil.sendBroadcast(result);
                            // A fresh helper receives both the original payParam and the whole
                            // data object from the reply.
                            YWPayHelper payHelper = new YWPayHelper(context, payParam);
                            payHelper.handleOrder(data);
                            MtaUtil.onMta("sdk_place_order", "2", 0, "", map, "创建预付费订单-成功");
                        }
                    } else {
                        // 服务器返回业务错误
                        BroadcastUtil.sendBroadcast(-3,
                                PayCode.getErrorMsg(code, resp.getJson().optString("msg")));
                        // Server business errors go out as broadcast -3 with text from
                        // PayCode.getErrorMsg, while the raw code and msg go only to the event
                        // log.
                        MtaUtil.onMta("sdk_place_order", "3", code, resp.getJson().optString("msg"), map,
                                "创建预付费订单-失败");
                    }
                } else {
                    // 服务器返回请求错误
                    BroadcastUtil.sendBroadcast(-3,
                            PayCode.getErrorMsg(resp.getCode(), resp.getErrorMessage()));
                    // The transport-level failure uses the same -3 broadcast, built from the HTTP
                    // code and error message.
                    MtaUtil.onMta("sdk_place_order", "3", resp.getCode(), resp.getErrorMessage(), map,
                            "创建预付费订单-失败");
                }
            }

            @Override
            public void onError(HttpResp resp) {
                // costTime is recorded before the null check, so it is set even when no failure is
                // broadcast.
                map.put("costTime", String.valueOf(System.currentTimeMillis() - start));
                if (resp != null) {
                    // 服务器返回请求错误
                    BroadcastUtil.sendBroadcast(-3,
                            PayCode.getErrorMsg(resp.getCode(), resp.getErrorMessage()));
                    MtaUtil.onMta("sdk_place_order", "3", resp.getCode(), resp.getErrorMessage(), map,
                            "创建预付费订单-失败");
                }
            }

        });
    }

    /**
     * 支付调用方法
     * 可通过 {@link PayResultReceiver} 或直接监听 {@link YWPayCore#ACTION_YWPAY_RESULT} 来接收回调消息
     * @param context
     * @param payParam 支付参数
     */
    public static void startPay(final Context context, final PayParamItem payParam) {
        // Both arguments are required before anything is logged or sent.
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        if (payParam == null) {
            throw new RuntimeException("payParam is null");
        }

        // The event payload matches quickPay's except for the missing quickPay entry, which lets
        // the two flows be told apart in the event log.
        final Map<String, String> map = new HashMap<String, String>();
        map.put("userGuid", payParam.getYWGuid());
        map.put("productId", payParam.getProductId());
        map.put("chargeType", String.valueOf(payParam.getChargeType().getCode()));
        map.put("productType", String.valueOf(payParam.getProductType()));
        map.put("chargeAmount", String.valueOf(payParam.getAmout()));
        map.put("ywAmount", String.valueOf(payParam.getYWAmount()));
        map.put("channelId", String.valueOf(payParam.getChannelId()));
        map.put("channelType", String.valueOf(payParam.getChannelType()));
        MtaUtil.onMta("sdk_place_order", "1", map, "创建预付费订单-触发");

        // Uses the shared place-order parameters unchanged, so the server sees no quickPay flag
        // and every successful reply takes the placed-order path.
        ContentValues params = getPlaceOrderParameters(payParam);
        Http http = new Http();
        String url = Urls.getPlaceOrderUrl();
        LogUtil.d("url param:" + url);
        final long start = System.currentTimeMillis();
        http.post(context, url, params, new HttpCallback() {
            @Override
            public void onSuccess(HttpResp resp) {
                map.put("costTime", String.valueOf(System.currentTimeMillis() - start));
                // A null response records costTime but broadcasts nothing.
                if (resp != null) {
                    LogUtil.e("placeOrder " + resp.getJson());
                    if (resp.isJson() && resp.isSuccess()) {
                        int code = resp.getJson().optInt("code");
                        if (code == 0) {
                            JSONObject data = resp.getJson().optJSONObject("data");
                            PayResultItem result = new PayResultItem();
                            result.mOrderId = data.optString("orderId");
                            // As in quickPay, a missing order id gives broadcast -6 and
                            // handleOrder is skipped.
                            if (TextUtils.isEmpty(result.mOrderId)) {
                                BroadcastUtil.sendBroadcast(-6, "orderId is null");
                                MtaUtil.onMta("sdk_place_order", "3", -6, "orderId is null", map,
                                    "创建预付费订单-失败");
                                return;
                            }
                            // Status 2 and the amounts from payParam are broadcast before the
                            // helper continues with the order data.
                            result.mStatu = 2;
                            result.mInfo = context.getString(R.string.ywpay_pay_order_success);
                            result.mChannelID = payParam.getChannelId();
                            result.mAmount = payParam.getAmout();
                            result.mYWAmount = payParam.getYWAmount();
                            BroadcastUtil.sendBroadcast(result);
                            YWPayHelper payHelper = new YWPayHelper(context, payParam);
                            payHelper.handleOrder(data);
                            MtaUtil.onMta("sdk_place_order", "2", 0, "", map, "创建预付费订单-成功");
                        } else {
                            // A non-zero server code goes out as a -3 broadcast whose text comes
                            // from PayCode.getErrorMsg.
                            BroadcastUtil.sendBroadcast(-3,
                                    PayCode.getErrorMsg(code, resp.getJson().optString("msg")));
                            MtaUtil.onMta("sdk_place_order", "3", code, resp.getJson().optString("msg"), map,
                                    "创建预付费订单-失败");
                        }
                    } else {
                        // A failed HTTP status or a body that is not JSON is also reported as
                        // broadcast -3.
                        BroadcastUtil.sendBroadcast(-3,
                                PayCode.getErrorMsg(resp.getCode(), resp.getErrorMessage()));
                        MtaUtil.onMta("sdk_place_order", "3", resp.getCode(), resp.getErrorMessage(), map,
                                "创建预付费订单-失败");
                    }
                }
            }

            @Override
            public void onError(HttpResp resp) {
                // costTime is set before the null check, matching the other failure paths.
                map.put("costTime", String.valueOf(System.currentTimeMillis() - start));
                if (resp != null) {
                    BroadcastUtil.sendBroadcast(-3,
                            PayCode.getErrorMsg(resp.getCode(), resp.getErrorMessage()));
                    MtaUtil.onMta("sdk_place_order", "3", resp.getCode(), resp.getErrorMessage(), map,
                            "创建预付费订单-失败");
                }
            }

        });
    }

    /**
     * 调用签约支付(包月签约支付等)
     * 可通过 {@link PayResultReceiver} 或直接监听 {@link YWPayCore#ACTION_YWPAY_RESULT} 来接收回调消息
     * @param context
     * @param payParam 支付参数
     */
    public static void startMonthContractPay(final Context context, final PayParamItem payParam) {
        // Both arguments are required before anything is logged or sent.
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        if (payParam == null) {
            throw new RuntimeException("payParam is null");
        }

        // These events are recorded under their own event name, so contract orders are counted
        // apart from ordinary placed orders.
        final Map<String, String> map = new HashMap<String, String>();
        map.put("userGuid", payParam.getYWGuid());
        map.put("productId", payParam.getProductId());
        map.put("chargeType", String.valueOf(payParam.getChargeType().getCode()));
        map.put("productType", String.valueOf(payParam.getProductType()));
        map.put("chargeAmount", String.valueOf(payParam.getAmout()));
        map.put("ywAmount", String.valueOf(payParam.getYWAmount()));
        map.put("channelId", String.valueOf(payParam.getChannelId()));
        map.put("channelType", String.valueOf(payParam.getChannelType()));
        MtaUtil.onMta("sdk_contract_order", "1", map, "签约-触发");

        // Builds its own parameter set rather than using getPlaceOrderParameters, so it sends no
        // userType, ywamount, memo, phone, card fields, chargeType, orderNo, appType or itemId.
        // productId and productType are sent only for month-pay requests.
        ContentValues parames = getDefaultParameters(payParam.getYWGuid(), payParam.getYWKey());
        // If any put throws, the exception is only logged, and the request below is still posted
        // with the parameters added up to that point.
        try {
            parames.put("channelId", payParam.getChannelId());
            parames.put("channelType", payParam.getChannelType());
            String signature = getSignature();
            parames.put("signature", signature);
            // The float goes through String.valueOf before BigDecimal, which keeps its short
            // decimal form. Scale 2 with DOWN then truncates: 12.999f gives 12.99, and 6f gives
            // "6.0", then 6.00.
            parames.put("amount", new BigDecimal(String.valueOf(payParam.getAmout())).setScale(2,
                    RoundingMode.DOWN).toString());
            // getPlaceOrderParameters sends the same fixed return URL, so a change here should be
            // made in both places.
            String returnUrl = "http://m.portal.example/";
            parames.put("returnUrl", returnUrl);
            if (!TextUtils.isEmpty(payParam.getNoticeUrl())) {
                parames.put("noticeUrl", payParam.getNoticeUrl());
            }
            parames.put("from", "android");
            parames.put("ver", VersionCodeManager.getInstance().VersionCode);
            // 包月相关
            if (payParam.isMonthPay()) {
                parames.put("days", payParam.getMonthPayDays());
                parames.put("extmap", payParam.getExtMapJsonString());
                parames.put("gearId", payParam.getGearId());
                parames.put("productId", payParam.getProductId());
                parames.put("productType", payParam.getProductType());
                if (!TextUtils.isEmpty(payParam.getFromAd())) {
                    parames.put("fromad", payParam.getFromAd());
                }
            }
            LogUtil.d("placeOrder param:" + parames.toString());
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        Http http = new Http();
        // Posts to the contract-order URL, not the place-order URL; the reply handling below
        // matches startPay except for the event names.
        String url = Urls.getContractOrderUrl();
        LogUtil.d("url param:" + url);
        final long start = System.currentTimeMillis();
        http.post(context, url, parames, new HttpCallback() {
            @Override
            public void onSuccess(HttpResp resp) {
                map.put("costTime", String.valueOf(System.currentTimeMillis() - start));
                if (resp != null) {
                    LogUtil.e("placeOrder " + resp.getJson());
                    if (resp.isJson() && resp.isSuccess()) {
                        int code = resp.getJson().optInt("code");
                        if (code == 0) {
                            JSONObject data = resp.getJson().optJSONObject("data");
                            PayResultItem result = new PayResultItem();
                            // A missing order id is broadcast as -6 and the helper is not run.
                            result.mOrderId = data.optString("orderId");
                            if (TextUtils.isEmpty(result.mOrderId)) {
                                BroadcastUtil.sendBroadcast(-6, "orderId is null");
                                MtaUtil.onMta("sdk_contract_order", "3", -6, "orderId is null",
                                    map, "签约-失败");
                                return;
                            }
                            // Status 2 is broadcast before handleOrder runs, just as in startPay.
                            result.mStatu = 2;
                            result.mInfo = context.getString(R.string.ywpay_pay_order_success);
                            result.mChannelID = payParam.getChannelId();
                            result.mAmount = payParam.getAmout();
                            result.mYWAmount = payParam.getYWAmount();
                            BroadcastUtil.sendBroadcast(result);
                            YWPayHelper payHelper = new YWPayHelper(context, payParam);
                            payHelper.handleOrder(data);
                            MtaUtil.onMta("sdk_contract_order", "2", 0, "", map, "签约-成功");
                        } else {
                            // A non-zero server code is broadcast as -3 and logged as a contract
                            // failure.
                            BroadcastUtil.sendBroadcast(-3,
                                    PayCode.getErrorMsg(code, resp.getJson().optString("msg")));
                            MtaUtil.onMta("sdk_contract_order", "3", code, resp.getJson().optString("msg"), map,
                                    "签约-失败");
                        }
                    } else {
                        // A failed HTTP status or a body that is not JSON is also broadcast as -3.
                        BroadcastUtil.sendBroadcast(-3,
                                PayCode.getErrorMsg(resp.getCode(), resp.getErrorMessage()));
                        MtaUtil.onMta("sdk_contract_order", "3", resp.getCode(), resp.getErrorMessage(), map, "签约-失败");
                    }
                }
            }

            @Override
            public void onError(HttpResp resp) {
                // costTime is recorded even when resp is null, though nothing is broadcast then.
                map.put("costTime", String.valueOf(System.currentTimeMillis() - start));
                if (resp != null) {
                    BroadcastUtil.sendBroadcast(-3,
                            PayCode.getErrorMsg(resp.getCode(), resp.getErrorMessage()));
                    MtaUtil.onMta("sdk_contract_order", "3", resp.getCode(), resp.getErrorMessage(), map, "签约-失败");
                }
            }

        });

    }

    /**
     * 确认支付接口
     * 可通过 {@link PayResultReceiver} 或直接监听 {@link YWPayCore#ACTION_YWPAY_RESULT} 来接收回调消息
     * @param context
     * @param ywKey 用户 YWKEY
     * @param userGuid
     * @param channelId
     * 支付渠道ID
     * @param orderId
     * 支付失败GET包中的orderId
     * @param validateCode
     * 验证码
     * @param callBack
     * 支付结果回调
     */
    public static void confirmPay(Context context, final String ywKey, String userGuid, int channelId,
                                  final String orderId, final String validateCode,
                                  final PayResultCallBack callBack) {
        // Throws IllegalArgumentException, not the RuntimeException the other methods use; orderId
        // and validateCode are checked as well.
        if (context == null) {
            throw new IllegalArgumentException("Context is Null");
        }
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(validateCode)) {
            throw new IllegalArgumentException("OrderId or ValidateCode is empty");
        }
        // Exceptions thrown while the parameters are built or the request is sent are logged and
        // swallowed, so the caller sees no error and the callback is never called.
        try {
            ContentValues params = getDefaultParameters(userGuid, ywKey);
            params.put("channelId", channelId);
            params.put("orderId", orderId);
            // The validation code is sent under the key code.
            params.put("code", validateCode);
            String url = Urls.getConfirmPay();
            Http http = new Http();
            http.post(context, url, params, new HttpCallback() {

                @Override
                public void onSuccess(HttpResp resp) {
                    if (resp != null && callBack != null) {
                        if (resp.isJson() && resp.isSuccess()) {
                            int code = resp.getJson().optInt("code");
                            if (code == 0) {
                                JSONObject data = resp.getJson().optJSONObject("data");
                                PayResultItem resultItem = new PayResultItem();
                                // The order id comes from the argument. Every other field comes
                                // from the reply's data object.
                                resultItem.mOrderId = orderId;
                                resultItem.mChannelID = data.optInt("channelId");
                                resultItem.mStatu = data.optInt("status");
                                // org.json gives NaN for a missing amount and 0 for a missing
                                // ywamount, so absent fields do not throw here.
                                resultItem.mAmount = (float) data.optDouble("amount");
                                resultItem.mYWAmount = data.optLong("ywamount");
                                // Joins three reply fields with colons. For example, channelTitle
                                // X, result ok and charge true give "X:ok:true".
                                resultItem.mInfo = data.optString("channelTitle") + ":"
                                        + data.optString("result") + ":" + data.optBoolean("charge");
                                // The first argument is 1 for a confirmation; queryOrder passes 2
                                // for the same callback type.
                                callBack.onSuccess(1, resultItem);
                            } else {
                                callBack.onError(code, resp.getJson().optString("msg"));
                            }
                        } else {
                            callBack.onError(resp.getCode(), resp.getErrorMessage());
                        }
                    }
                }

                @Override
                public void onError(HttpResp resp) {
                    if (callBack != null && resp != null) {
                        callBack.onError(resp.getCode(), resp.getErrorMessage());
                    }
                }

            });
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * 充值结果查询
     * @param context
     * @param ywKey 用户 YWKEY
     * @param orderId 支付订单ID
     * @param channelId 支付渠道ID
     * @param callBack 查询结果回调
     */
    public static void queryOrder(Context context, String ywKey, String userGuid, String orderId, int channelId,
            PayResultCallBack callBack) {
        // Queries an ordinary order; passing isContract true adds chargeType 2.
        queryOrder(context, ywKey, userGuid, orderId, channelId, false, callBack);
    }

    /**
     * callbackInner is invoked without a null check in both callback methods, so callers must
     * supply one.
     */
    public static void queryOrder(final Context context, String ywKey, final String userGuid, final String orderId,
            final int channelId, boolean isContract, final PayResultCallBack callbackInner) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        // Only an empty orderId is rejected; userGuid and ywKey may be empty and are then left out
        // by getDefaultParameters.
        if (TextUtils.isEmpty(orderId)) {
            throw new RuntimeException("orderId is null");
        }

        final Map<String, String> map = new HashMap<String, String>();
        map.put("userGuid", userGuid);
        map.put("orderId", orderId);
        MtaUtil.onMta("sdk_query_order", "1", map, "查询订单-触发");

        try {
            ContentValues params = getDefaultParameters(userGuid, ywKey);
            params.put("channelId", channelId);
            // The server key is orderID, with capital letters, unlike the orderId key that
            // confirmPay sends.
            params.put("orderID", orderId);
            if (isContract) {
                // Without this flag the request carries no chargeType at all.
                params.put("chargeType", 2); // 2 为签约
            }

            Http http = new Http();
            String url = Urls.getQueryOrderUrl();
            final long start = System.currentTimeMillis();
            http.post(context, url, params, new HttpCallback() {
                @Override
                public void onSuccess(HttpResp resp) {
                    map.put("costTime", String.valueOf(System.currentTimeMillis() - start));
                    if (resp.isJson() && resp.isSuccess()) {
                        int code = resp.getJson().optInt("code");
                        if (code == 0) {
                            JSONObject data = resp.getJson().optJSONObject("data");
                            PayResultItem result = new PayResultItem();
                            result.mOrderId = orderId;
                            result.mChannelID = channelId;
                            // Status and amounts come from the reply, while the order and channel
                            // ids echo the arguments. mInfo joins channelTitle and result with a
                            // colon.
                            result.mStatu = data.optInt("status");
                            result.mInfo = data.optString("channelTitle") + ":"
                                    + data.optString("result");
                            result.mAmount = (float) data.optDouble("amount");
                            result.mYWAmount = data.optLong("ywamount");
                            // The first argument is 2, whereas confirmPay passes 1.
                            callbackInner.onSuccess(2, result);
                            MtaUtil.onMta("sdk_query_order", "2", 0, "", map, "查询订单-成功");
                        } else {
                            callbackInner.onError(code, resp.getJson().optString("msg"));
                            MtaUtil.onMta("sdk_query_order", "3", code, resp.getJson().optString("msg"), map,
                                    "查询订单-失败");
                        }

                    } else {
                        // A failed HTTP status or a body that is not JSON reports the transport
                        // code and message.
                        callbackInner.onError(resp.getCode(), resp.getErrorMessage());
                        MtaUtil.onMta("sdk_query_order", "3", resp.getCode(), resp.getErrorMessage(), map, "查询订单-失败");
                    }
                }

                @Override
                public void onError(HttpResp resp) {
                    // costTime is recorded before the null check on the failure path.
                    map.put("costTime", String.valueOf(System.currentTimeMillis() - start));
                    if (resp != null) {
                        callbackInner.onError(resp.getCode(), resp.getErrorMessage());
                        MtaUtil.onMta("sdk_query_order", "3", resp.getCode(), resp.getErrorMessage(), map, "查询订单-失败");
                    }
                }

            });
        } catch (Exception e) {
            LogUtil.exception(e);
        }

    }

    /**
     * 查询签约状态
     * 
     * @param context context
     * @param ywKey 用户 YWKEY
     * @param userGuid  用户Guid
     * @param chargeType 签约类型
     * @param callback 获取结果的回调
     */
    public static void queryContractOrder(final Context context, final String ywKey, String userGuid, int chargeType,
            final ResultCallBack<List<ContractStatusResultItem>> callback) {
        // Passes a productType of 0, which the overload reads as "do not send productType".
        queryContractOrder(context, ywKey, userGuid, chargeType, 0L, callback);
    }

    /**
     * 查询签约状态
     * 
     * @param context context
     * @param ywKey 用户 YWKEY
     * @param userGuid  用户Guid
     * @param chargeType 签约类型
     * @param productType 产品类型，为0时不传
     * @param callback 获取结果的回调
     */
    public static void queryContractOrder(final Context context, final String ywKey, final String userGuid,
            int chargeType, long productType, final ResultCallBack<List<ContractStatusResultItem>> callback) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }

        // The event map records productType even when it is 0 and therefore not sent.
        final Map<String, String> map = new HashMap<String, String>();
        map.put("userGuid", userGuid);
        map.put("chargeType", String.valueOf(chargeType));
        map.put("productType", String.valueOf(productType));
        MtaUtil.onMta("sdk_query_contract", "1", map, "查询签约状态-触发");

        try {
            final ContentValues params = getDefaultParameters(userGuid, ywKey);
            params.put("chargeType", chargeType);
            // productType is added only when it is non-zero; chargeType is always sent.
            if (productType != 0) {
                params.put("productType", productType);
            }

            Http http = new Http();
            String url = Urls.getQueryContractUrl();
            final long start = System.currentTimeMillis();
            http.post(context, url, params, new HttpCallback() {
                @Override
                public void onSuccess(HttpResp resp) {
                    map.put("costTime", String.valueOf(System.currentTimeMillis() - start));
                    if (resp.isJson() && resp.isSuccess()) {
                        int code = resp.getJson().optInt("code");
                        if (code == 0) {
                            // Reads data.list as an array. An empty list produces an empty result
                            // list, which is still reported as success.
                            JSONArray arrayData = resp.getJson().optJSONObject("data").optJSONArray("list");
                            List<ContractStatusResultItem> dataList = new ArrayList<ContractStatusResultItem>();
                            for (int j = 0; j < arrayData.length(); j++) {
                                JSONObject data = arrayData.optJSONObject(j);
                                ContractStatusResultItem result = new ContractStatusResultItem();
                                result.channelId = data.optInt("channelId");
                                // contractCode arrives as a string and goes through
                                // Long.parseLong. An empty or non-numeric value throws
                                // NumberFormatException before callback.onSuccess is reached.
                                result.contractCode = Long.parseLong(data.optString("contractCode"));
                                result.contractStatus = data.optInt("contractStatus");
                                result.productId = data.optString("productId");
                                result.expiredTime = data.optLong("expiredTime");
                                dataList.add(result);
                            }
                            // The whole list is delivered at once, with 2 as the first argument.
                            callback.onSuccess(2, dataList);
                            MtaUtil.onMta("sdk_query_contract", "2", 0, "", map, "查询签约状态-成功");
                        } else {
                            callback.onError(code, resp.getJson().optString("msg"));
                            MtaUtil.onMta("sdk_query_contract", "3", code, resp.getJson().optString("msg"), map,
                                    "查询签约状态-失败");
                        }
                    } else {
                        // A failed HTTP status or a body that is not JSON reports the transport
                        // code and message.
                        callback.onError(resp.getCode(), resp.getErrorMessage());
                        MtaUtil.onMta("sdk_query_contract", "3", resp.getCode(), resp.getErrorMessage(), map,
                                "查询签约状态-失败");
                    }
                }

                @Override
                public void onError(HttpResp resp) {
                    map.put("costTime", String.valueOf(System.currentTimeMillis() - start));
                    if (resp != null) {
                        callback.onError(resp.getCode(), resp.getErrorMessage());
                        MtaUtil.onMta("sdk_query_contract", "3", resp.getCode(), resp.getErrorMessage(), map,
                                "查询签约状态-失败");
                    }
                }

            });
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Cancels a contract by its code. chargeType 4 and channelType 2 are fixed values sent with
     * every request, and the callback must be non-null because it is called without a check.
     */
    public static void deleteContractOrder(final Context context, final String ywKey, String userGuid,
            long contractCode,final ResultCallBack<String> callback) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }

        final Map<String, String> map = new HashMap<String, String>();
        map.put("userGuid", userGuid);
        map.put("contractCode", String.valueOf(contractCode));
        map.put("chargeType", "4");
        MtaUtil.onMta("sdk_delete_contract", "1", map, "取消签约-触发");

        try {
            // Starts from the default parameters and adds the cancel-specific fields on top.
            final ContentValues params = getDefaultParameters(userGuid, ywKey);
            params.put("chargeType", 4);
            params.put("channelType", 2);
            params.put("contractCode", contractCode);// 签约码
            // The signature is built from the configured key alone, so it does not vary with the
            // contract being cancelled.
            String signature = getSignature();
            params.put("signature", signature);
            params.put("ver", VersionCodeManager.getInstance().VersionCode);
            Http http = new Http();
            String url = Urls.getDeleteContractUrl();
            final long start = System.currentTimeMillis();
            http.post(context, url, params, new HttpCallback() {
                @Override
                public void onSuccess(HttpResp resp) {
                    map.put("costTime", String.valueOf(System.currentTimeMillis() - start));
                    if (resp.isJson() && resp.isSuccess()) {
                        int code = resp.getJson().optInt("code");
                        if (code == 0) {
                            JSONObject dataJson = resp.getJson().optJSONObject("data");
                            // On success the data object is passed as JSON text, with code 0 as
                            // the first argument.
                            callback.onSuccess(code, dataJson.toString());
                            MtaUtil.onMta("sdk_delete_contract", "2", 0, "", map, "取消签约-成功");
                        } else {
                            callback.onError(code, resp.getJson().optString("msg"));
                            MtaUtil.onMta("sdk_delete_contract", "3", code, resp.getJson().optString("msg"), map,
                                    "取消签约-失败");
                        }
                    } else {
                        // A failed HTTP status or a body that is not JSON reports the transport
                        // code and message.
                        callback.onError(resp.getCode(), resp.getErrorMessage());
                        MtaUtil.onMta("sdk_delete_contract", "3", resp.getCode(), resp.getErrorMessage(), map, "取消签约-失败");
                    }
                }

                @Override
                public void onError(HttpResp resp) {
                    // A transport failure reaches the callback only when resp is present.
                    map.put("costTime", String.valueOf(System.currentTimeMillis() - start));
                    if (resp != null) {
                        callback.onError(resp.getCode(), resp.getErrorMessage());
                        MtaUtil.onMta("sdk_delete_contract", "3", resp.getCode(), resp.getErrorMessage(), map, "取消签约-失败");
                    }
                }

            });
        } catch (Exception e) {
            LogUtil.exception(e);
        }
 
    }

    /**
     * 微信-先享后付
     * 
     * @param context
     * @param wxOpenId 微信开发平台注册的appid生成的id
     * @param payParam 支付参数
     * @param callback 支付结果回调
     */
    public static void scoreOrder(final Context context, String wxOpenId, final PayParamItem payParam,
            final PaySimpleCallback callback) {
        // Both arguments are required. wxOpenId is not checked and goes into extParam as given.
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        if (payParam == null) {
            throw new RuntimeException("payParam is null");
        }

        final Map<String, String> map = new HashMap<String, String>();
        map.put("userGuid", payParam.getYWGuid());
        map.put("wxOpenId", wxOpenId);
        map.put("productId", payParam.getProductId());
        // The event map always records ChargeType.ScorePay. The request itself sends no chargeType
        // field.
        map.put("chargeType", String.valueOf(ChargeType.ScorePay.getCode()));
        map.put("productType", String.valueOf(payParam.getProductType()));
        map.put("chargeAmount", String.valueOf(payParam.getAmout()));
        map.put("ywAmount", String.valueOf(payParam.getYWAmount()));
        map.put("channelId", String.valueOf(payParam.getChannelId()));
        map.put("channelType", String.valueOf(payParam.getChannelType()));
        MtaUtil.onMta("sdk_score_pay", "1", map, "先享后付下单-触发");

        // 检查微信SDK是否集成
        if (!PayCheckUtil.getInstance().isSupport("com.tencent.mm.opensdk.openapi.IWXAPI")) {
            return;
        }
        ContentValues params = getDefaultParameters(payParam.getYWGuid(), payParam.getYWKey());
        try {
            params.put("channelId", payParam.getChannelId());
            params.put("channelType", payParam.getChannelType());
            // Same truncation as elsewhere: 9.995f becomes 9.99.
            params.put("amount", new BigDecimal(String.valueOf(payParam.getAmout())).setScale(2,
                    RoundingMode.DOWN).toString());
            params.put("ywamount", payParam.getYWAmount());
            String signature = getSignature();
            params.put("signature", signature);
            params.put("ver", VersionCodeManager.getInstance().VersionCode);
            params.put("productType", payParam.getProductType());
            params.put("productId", payParam.getProductId());
            params.put("deviceType", "1");
            params.put("fromad", payParam.getFromAd());
            // extParam为json串:{"contractAccount":${wxOpenId}}
            params.put("extParam", "{\"contractAccount\":\"" + wxOpenId + "\"}");
            // t and every other field are put before getSign runs, because getSign reads the
            // parameter set at call time. A field put after this point would not be seen by it.
            params.put("t", System.currentTimeMillis());
            // getSign receives the whole parameter set plus the four named keys.
            params.put("sign", SignUtils.getSign(params, "channelId", "channelType", "amount", "ywamount"));
            LogUtil.d("placeOrder param:" + params.toString());
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        // 绑定微信回调
        WXScorePayManager.getInstance().bind(context);
        Http http = new Http();
        String url = Urls.getScoreOrderUrl();
        LogUtil.d("url param:" + url);
        final long start = System.currentTimeMillis();
        http.post(context, url, params, new HttpCallback() {
            @Override
            public void onSuccess(HttpResp resp) {
                map.put("costTime", String.valueOf(System.currentTimeMillis() - start));
                WXScorePayManager.getInstance().accept(resp, callback, map);
            }

            @Override
            public void onError(HttpResp resp) {
                map.put("costTime", String.valueOf(System.currentTimeMillis() - start));
                WXScorePayManager.getInstance().accept(resp, callback, map);
            }

        });
    }

    /**
     * 微信-先享后付-完结订单
     * @param context
     * @param ywKey 用户 YWKEY
     * @param userGuid 
     * @param channelType 渠道类型
     * @param contractCode 签约码
     * @param remark 备注信息
     * @param callback 结果回调
     */
    public static void completeScoreOrder(final Context context, String ywKey, String userGuid, String channelType,
            String contractCode, String remark, final ResultCallBack<JSONObject> callback) {
        // Throws NullPointerException, unlike the RuntimeException that most other methods throw
        // for a null context.
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        final Map<String, String> map = new HashMap<String, String>();
        map.put("userGuid", userGuid);
        map.put("contractCode", contractCode);
        map.put("remark", remark);
        MtaUtil.onMta("sdk_complete_score", "1", map, "完结先享后付订单-触发");

        // Starts from the default parameters; the score-specific fields are added inside the try
        // below.
        ContentValues params = getDefaultParameters(userGuid, ywKey);
        try {
            params.put("channelType", channelType);
            params.put("contractCode", contractCode);
            String signature = getSignature();
            params.put("signature", signature);
            params.put("ver", VersionCodeManager.getInstance().VersionCode);
            params.put("deviceType", "1");
            // The remark is URL-encoded as UTF-8 before signing, so "a b" is sent as "a+b". A null
            // remark makes URLEncoder.encode throw; the catch logs it, and the request goes out
            // without remark, t and sign.
            params.put("remark", URLEncoder.encode(remark, "utf-8"));
            params.put("t", System.currentTimeMillis());
            // Signs over the assembled set, naming channelType and contractCode.
            params.put("sign", SignUtils.getSign(params, "channelType", "contractCode"));
            LogUtil.d("placeOrder param:" + params.toString());
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        Http http = new Http();
        String url = Urls.getCloseScoreUrl();
        LogUtil.d("url param:" + url);
        final long start = System.currentTimeMillis();
        http.post(context, url, params, new HttpCallback() {
            @Override
            public void onSuccess(HttpResp resp) {
                super.onSuccess(resp);
                map.put("costTime", String.valueOf(System.currentTimeMillis() - start));
                // Any null, empty, non-JSON or unsuccessful reply is reported as -3 with a fixed
                // message before the code field is read.
                if (resp == null || resp.getJson() == null || resp.getJson().length() == 0 || !resp.isJson()
                        || !resp.isSuccess()) {
                    callback.onError(-3, "返回数据异常");
                    MtaUtil.onMta("sdk_complete_score", "3", -3, "返回数据异常", map,
                            "完结先享后付订单-失败");
                    return;
                }
                if (callback != null) {
                    if (resp.isJson() && resp.isSuccess()) {
                        LogUtil.e("[" + resp.getLoadType() + "]" + resp.getJson());
                        // A missing code defaults to 0 and counts as success.
                        int code = resp.getJson().optInt("code", 0);
                        if (code == 0) {
                            // The data object is passed to the callback together with the
                            // response's load type.
                            callback.onSuccess(resp.getLoadType(), resp.getJson().optJSONObject("data"));
                            MtaUtil.onMta("sdk_complete_score", "2", 0, "", map, "完结先享后付订单-成功");
                        } else {
                            callback.onError(code, resp.getJson().optString("msg"));
                            MtaUtil.onMta("sdk_complete_score", "3", code, resp.getJson().optString("msg"), map,
                                    "完结先享后付订单-失败");
                        }
                    } else {
                        callback.onError(resp.getCode(), resp.getErrorMessage());
                        MtaUtil.onMta("sdk_complete_score", "3", resp.getCode(), resp.getErrorMessage(), map,
                                "完结先享后付订单-失败");
                    }
                }
            }

            @Override
            public void onError(HttpResp resp) {
                super.onError(resp);
                // costTime is recorded before the checks; the callback and the failure event both
                // need callback and resp to be non-null.
                map.put("costTime", String.valueOf(System.currentTimeMillis() - start));
                if (callback != null && resp != null) {
                    callback.onError(resp.getCode(), resp.getErrorMessage());
                    MtaUtil.onMta("sdk_complete_score", "3", resp.getCode(), resp.getErrorMessage(), map,
                            "完结先享后付订单-失败");
                }
            }
        });
    }

    /**
     * 取消一键快捷支付签约接口
     * @param context
     * @param ywKey
     * @param userGuid
     * @param channelId
     * @param channelType
     * @param callback
     */
    public static void deleteQuickPayContract(final Context context, String ywKey, String userGuid, int channelId,
            int channelType, final ResultCallBack<String> callback) {
        // This method has no argument checks and records no MtaUtil events. It sends only the
        // default fields plus signature, channelId and channelType.
        ContentValues params = getDefaultParameters(userGuid, ywKey);
        String signature = getSignature();
        params.put("signature", signature);
        params.put("channelId", channelId);
        params.put("channelType", channelType);
        String url = Urls.getDeleteQuickPayContractUrl();
        Http http = new Http();
        http.post(context, url, params, new HttpCallback() {

            @Override
            public void onSuccess(HttpResp resp) {
                if (resp.isSuccess() && resp.isJson()) {
                    JSONObject jsonObj = resp.getJson();
                    // A missing code counts as success, and the msg text, or an empty string, is
                    // what the callback receives.
                    int code = jsonObj.optInt("code", 0);
                    String info = jsonObj.optString("msg", "");
                    if (code == 0) {
                        if (callback != null) {
                            callback.onSuccess(0, info);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(code, info);
                        }
                    }
                }
            }

            @Override
            public void onError(HttpResp resp) {
                // On transport failure the HTTP code and error message go to the callback.
                if (callback != null) {
                    callback.onError(resp.getCode(), resp.getErrorMessage());
                }
            }

        });
    }

    /**
     * 一键快捷支付签约状态查询接口
     * @param context
     * @param ywKey
     * @param userGuid
     * @param channelId
     * @param callback
     */
    public static void queryQuickPayContract(final Context context, String ywKey, String userGuid, int channelId,
            final ResultCallBack<String> callback) {
        // Mirrors deleteQuickPayContract but posts to the query URL and sends no channelType.
        ContentValues params = getDefaultParameters(userGuid, ywKey);
        String signature = getSignature();
        params.put("signature", signature);
        params.put("channelId", channelId);
        String url = Urls.getQueryQuickPayContractUrl();
        Http http = new Http();
        http.post(context, url, params, new HttpCallback() {

            @Override
            public void onSuccess(HttpResp resp) {
                if (resp.isSuccess() && resp.isJson()) {
                    JSONObject jsonObj = resp.getJson();
                    // A missing code counts as success, and the callback receives the msg text,
                    // not the data object.
                    int code = jsonObj.optInt("code", 0);
                    String info = jsonObj.optString("msg", "");
                    if (code == 0) {
                        if (callback != null) {
                            callback.onSuccess(0, info);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(code, info);
                        }
                    }
                }
            }

            @Override
            public void onError(HttpResp resp) {
                // On transport failure the HTTP code and error message go to the callback.
                if (callback != null) {
                    callback.onError(resp.getCode(), resp.getErrorMessage());
                }
            }

        });

    }

    /**
     * 处理返回的结果
     * 
     * @param requestCode onActivityResult返回的数据
     * @param resultCode onActivityResult返回的数据
     * @param data onActivityResult返回的数据
     * @return 是否处理
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the pay_result extra of the intent is examined.
        if (data == null || data.getExtras() == null) {
            return false;
        }
        // A missing extra defaults to an empty string, so the method then returns false.
        String result = data.getExtras().getString("pay_result", "");
        if (result.isEmpty()) {
            return false;
        }
        // Reads the payment data kept in PayDataTemp under the instance key 11; it may be null.
        PayDataTemp payDataTemp = PayDataTemp.getInstance(11);
        PayResultItem resultItem = new PayResultItem();
        // The match ignores case, so "SUCCESS" also counts. Success broadcasts status 0, fail -1
        // and cancel -2; any other non-empty value returns false without a broadcast.
        if ("success".equalsIgnoreCase(result)) {
            // Channel, amounts and order id are filled only when the temp data holds a pay param.
            // Otherwise the success broadcast carries the item's default fields.
            if (payDataTemp != null && payDataTemp.getPayParam() != null) {
                resultItem.mChannelID = payDataTemp.getPayParam().getChannelId();
                resultItem.mAmount = payDataTemp.getPayParam().getAmout();
                resultItem.mYWAmount = payDataTemp.getPayParam().getYWAmount();
                resultItem.mOrderId = payDataTemp.getOrderId();
            }
            resultItem.mStatu = 0;
            resultItem.mInfo = AppContext.getInstance().getString(R.string.ywpay_pay_success);
            BroadcastUtil.sendBroadcast(resultItem);
            return true;
        } else if ("fail".equalsIgnoreCase(result)) {
            // A fail result carries only status -1 and the text; the amounts and order id are left
            // at their defaults.
            resultItem.mStatu = -1;
            resultItem.mInfo = AppContext.getInstance().getString(R.string.ywpay_pay_fail);
            BroadcastUtil.sendBroadcast(resultItem);
            return true;
        } else if ("cancel".equalsIgnoreCase(result)) {
            // A cancel result likewise carries only status -2 and the text.
            resultItem.mStatu = -2;
            resultItem.mInfo = AppContext.getInstance().getString(R.string.ywpay_pay_cancel);
            BroadcastUtil.sendBroadcast(resultItem);
            return true;
        }
        return false;
    }

    /**
     * 组建默认参数列表
     * 
     * @param userGuid 用户Guid
     * @param ywKey ywKey
     * @return 默认参数
     */
    private static ContentValues getDefaultParameters(String userGuid, String ywKey) {
        // Builds the fields shared by every POST request. appId and areaId are always present;
        // userGuid and source are added only when non-empty. The ywKey goes to the shared cookie,
        // never into the parameters.
        ContentValues params = new ContentValues();
        // If a step throws, the stack trace is printed and the set built so far is still returned.
        try {
            params.put("appId", AppContext.APP_ID);
            params.put("areaId", AppContext.AREA_ID);
            if (!TextUtils.isEmpty(userGuid)) {
                params.put("userGuid", userGuid);
            }
            if (!TextUtils.isEmpty(ywKey)) {
                HttpCookie.getInstance().setYWKey(ywKey);
            }
            if (!TextUtils.isEmpty(AppContext.SOURCE)) {
                params.put("source", AppContext.SOURCE);
            }
            if(AppContext.EXTRA_HEADERS != null){
                // Extra entries go in last and replace earlier keys of the same name; an entry
                // named appId would replace the configured id. Callers that put their own fields
                // afterwards override these entries in turn.
                for (Map.Entry<String,String> header:AppContext.EXTRA_HEADERS.entrySet()) {
                    params.put(header.getKey(), header.getValue());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return params;
    }

    /**
     * 组建下单参数列表
     * 
     * @param payParam 支付参数
     * @return 下单所需参数
     */
    private static ContentValues getPlaceOrderParameters(PayParamItem payParam) {
        // Builds the place-order fields used by startPay and quickPay, starting from the defaults;
        // an exception leaves a partial set that is still returned and sent.
        ContentValues params = getDefaultParameters(payParam.getYWGuid(), payParam.getYWKey());
        try {
            // 支付渠道ID
            params.put("channelId", payParam.getChannelId());
            // 支付方式
            params.put("channelType", payParam.getChannelType());
            // 用户类型
            params.put("userType", 0);

            String signature = getSignature();
            params.put("signature", signature);
            params.put("ywamount", payParam.getYWAmount());
            // Truncated to two decimals, so 0.999f becomes 0.99; no rounding up ever happens.
            params.put("amount",
                    new BigDecimal(String.valueOf(payParam.getAmout())).setScale(2, RoundingMode.DOWN).toString());
            if (!TextUtils.isEmpty(payParam.getMemo()))
                params.put("memo", payParam.getMemo());
            String returnUrl = "http://m.portal.example/";
            params.put("returnUrl", returnUrl);
            if (!TextUtils.isEmpty(payParam.getNoticeUrl())) {
                params.put("noticeUrl", payParam.getNoticeUrl());
            }
            params.put("from", "android");
            params.put("ver", VersionCodeManager.getInstance().VersionCode);
            params.put("extmap", payParam.getExtMapJsonString());
            if (!TextUtils.isEmpty(payParam.getPhoneNum())) {
                params.put("phone", payParam.getPhoneNum());
            }
            // The card fields are sent only when both the serial and the password are non-empty.
            if (!TextUtils.isEmpty(payParam.getCardSn()) && !TextUtils.isEmpty(payParam.getCardPassword())) {
                params.put("sn", payParam.getCardSn());
                params.put("password", payParam.getCardPassword());
            }
            params.put("productId", payParam.getProductId());
            // 包月相关
            if (payParam.isMonthPay()) {
                // gearId is sent only for month-pay requests, and fromad only when it is also
                // non-empty.
                params.put("gearId", payParam.getGearId());
                if (!TextUtils.isEmpty(payParam.getFromAd())) {
                    params.put("fromad", payParam.getFromAd());
                }
            }
            // chargeType is always sent, so getChargeType() must not return null.
            params.put("chargeType", payParam.getChargeType().getCode());
            // 如果传入productType>0 则取传入值，否则不进行任何操作
            if (payParam.getProductType() > 0) {
                params.put("productType", payParam.getProductType());
            }
            if (!TextUtils.isEmpty(payParam.getOrderNo())) {
                params.put("orderNo", payParam.getOrderNo());
            }
            // appType and itemId are always sent, whatever their values.
            params.put("appType", payParam.getAppType());
            params.put("itemId", payParam.getItemId());
            // 日志中不输出卡密
            ContentValues logParams = new ContentValues(params);
            logParams.remove("password");
            LogUtil.d("placeOrder param:" + logParams.toString());
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return params;
    }

    /**
     * 设置URL环境类型
     * @param urlType TYPE_DEBUG TYPE_DEV TYPE_ONLINE
     */
    public static void setUrlType(int urlType) {
        // Takes effect until the next init, which resets the URLs to TYPE_ONLINE.
        Urls.initUrl(urlType);
    }

    /**
     * 生成签名字符串
     * 
     * @return 签名字符串
     */
    private static String getSignature() {
        // Encrypts the key joined to itself with a bar (a key of k gives k|k) through
        // SignUtils.encryptDES, then URL-encodes the result as UTF-8 so it can go straight into a
        // query string. The value depends only on AppContext.KEY, and any exception yields an
        // empty string.
        try {
            String data = AppContext.KEY + "|" + AppContext.KEY;
            return URLEncoder.encode(SignUtils.encryptDES(data), "utf-8");
        } catch (Exception ex) {
            return "";
        }

    }

}
