/*
 * Builds the charge pages' requests: each public method looks up a URL from Urls inside a lambda
 * and passes it to get or post, which send it with QDHttp. resolve turns a lookup that throws into
 * null. isKnown stops any URL that is empty or begins with "null" and posts onHttpError(-1, "") to
 * the main thread instead of sending. post turns alternating name and value strings into form
 * fields. Card requests go through JsonCallBackAdapter, which sorts a JSON answer into success or
 * error by its Result field, and getChargeWayList builds its list from string resources without
 * any request.
 */
package com.jaltelio.QDReader.components.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.welvitec.app.R;
import com.jaltelio.QDReader.components.entity.charge.ChargeChannel;
import com.jaltelio.QDReader.components.entity.charge.ChargeDisplayInfo;
import com.jaltelio.QDReader.components.entity.charge.ChargePayResult;
import com.jaltelio.QDReader.components.recharge.ChargeCallback;
import com.jaltelio.QDReader.core.network.QDHttp;
import com.jaltelio.QDReader.core.network.QDHttpCallback;
import com.jaltelio.QDReader.core.network.QDHttpResp;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The charge pages' requests to the charge server: each channel's amounts, and the orders. The
 * addresses come from the URL table (Urls); a channel whose address the table lacks answers with
 * an HTTP error, so its page shows its error view.
 */
public class ChargeApi {
    /** chargeType of the price lists of the QQ wallet and TenPay pages. */
    private static final int TYPE_QQ_WALLET = 4;
    private static final int TYPE_TENPAY = 5;

    private ChargeApi() {
    }

    /** Amounts of an Alipay channel: 1 Alipay, 2 debit card, 3 credit card. */
    public static void requestChargeInfo(Context context, QDHttpCallback callback, int channelType) {
        get(context, () -> Urls.getReChargePriceListUrl(channelType), callback);
    }

    /**
     * The amount comes from the display info as it is; the other order calls use the same URL
     * builder with their own channel name, and each passes "c".
     */
    public static void requestAlipayOrder(Context context, ChargeCallback callback, ChargeDisplayInfo display) {
        get(context, () -> Urls.getAlipayRechargeOrderUrl(display.getAmount(), "ALIPAY", "c"), callback);
    }

    /** cardType is CREDITCARD or DEBITCARD. */
    public static void requestBankCardOrder(Context context, ChargeCallback callback, String cardType, String amount) {
        get(context, () -> Urls.getAlipayRechargeOrderUrl(amount, cardType, "c"), callback);
    }

    /** The SMS channels of the three carriers and their amounts. */
    public static void getChargeChannels(Context context, QDHttpCallback callback) {
        get(context, () -> Urls.getMobileMsgChargeChannelUrl(), callback);
    }

    /**
     * An SMS order by GET: the values go into the URL in the URL builder's order (productId,
     * mobile, funId), not in this method's parameter order.
     */
    public static void createYidongSmsOrder(Context context, QDHttpCallback callback, String funId, String productId, String mobile) {
        get(context, () -> Urls.getMobileMsgChargeOrderYiDongUrl(productId, mobile, funId), callback);
    }

    public static void createRdoSmsOrder(Context context, QDHttpCallback callback, String productId, String funId, String mobile) {
        // Unlike the order above, these values go in the request body as form fields, not in the
        // URL.
        post(context, () -> Urls.getMobileMsgChargeOrderYiDongRDOUrl(), callback,
                "productId", productId, "funId", funId, "mobile", mobile);
    }

    public static void createLiantongOrder(Context context, QDHttpCallback callback, String mobile, String productId) {
        post(context, () -> Urls.getMobileMsgChargeOrderWoPlusUrl(), callback, "mobile", mobile, "productId", productId);
    }

    /**
     * The values go into the URL as payCode, appId, funId, again not in parameter order.
     */
    public static void createDianxinOrder(Context context, QDHttpCallback callback, String appId, String payCode, String funId) {
        get(context, () -> Urls.getMobileMsgChargeOrderDianXinUrl(payCode, appId, funId), callback);
    }

    /** Sends the code of an SMS order (distinct) for the order number. */
    public static void submitRecharge(Context context, ChargeCallback callback, String orderNumber, String distinct,
                                      ChargePayResult result) {
        // The code goes as the form field verifyCode beside orderNo.
        post(context, () -> Urls.getMobileMsgChargeResultWoPlusUrl(), callback, "orderNo", orderNumber, "verifyCode", distinct);
    }

    public static void getPaypalChargeInfo(Context context, QDHttpCallback callback) {
        get(context, () -> Urls.getPayPalChargeProductsUrl(), callback);
    }

    public static void submitPaypalCharge(Context context, QDHttpCallback callback, String payId) {
        get(context, () -> Urls.getPayPalChargeOrderUrl(payId), callback);
    }

    /**
     * The adapter turns the HTTP answer into JsonCallBack's success or error call, each followed
     * by onEveryTime.
     */
    public static void getCardChargeInfo(Context context, JsonCallBack callback) {
        get(context, () -> Urls.getMobileCardChargeOrderGoodsUrl(), new JsonCallBackAdapter(callback));
    }

    public static void chargeByCard(Context context, JsonCallBack callback, String funId, String productCode,
                                    String channelId, String cardNumber, String password) {
        // The card number and password are sent as the form fields cardNo and cardPwd; a null
        // value goes as an empty string.
        post(context, () -> Urls.getMobileCardChargeOrderUrl(), new JsonCallBackAdapter(callback), "funId", funId,
                "productCode", productCode, "channelId", channelId, "cardNo", cardNumber, "cardPwd", password);
    }

    /**
     * The same price-list URL as requestChargeInfo, with chargeType 4.
     */
    public static void getQQWalletChargeInfo(Context context, QDHttpCallback callback) {
        get(context, () -> Urls.getReChargePriceListUrl(TYPE_QQ_WALLET), callback);
    }

    /**
     * The amount is sent as String.valueOf(double), so an amount of 10 goes as "10.0".
     */
    public static void submitQQWalletCharge(Context context, QDHttpCallback callback, double amount) {
        get(context, () -> Urls.getAlipayRechargeOrderUrl(String.valueOf(amount), "QQWALLET", "c"), callback);
    }

    public static void getTenPayChargeInfo(Context context, QDHttpCallback callback) {
        get(context, () -> Urls.getReChargePriceListUrl(TYPE_TENPAY), callback);
    }

    public static void submitTenPayCharge(Context context, QDHttpCallback callback, double amount) {
        get(context, () -> Urls.getAlipayRechargeOrderUrl(String.valueOf(amount), "TENPAY", "c"), callback);
    }

    /**
     * The pay channels of the recharge page: the ones the channel pages (ChargeDetailActivity) can
     * take, in this order, each with its note; the list goes to the listener on the main thread.
     * fromType tells the page that opened it (kept for the pages' reports); the list is the same.
     */
    public static void getChargeWayList(boolean useCache, final CallbackListener listener, Context context, int fromType) {
        // Built from string resources only, so the list holds nine channels in the table's order.
        final ArrayList<ChargeChannel> channels = new ArrayList<ChargeChannel>();
        // Each row holds three string resources: the channel key, its shown name and its note.
        int[][] ways = {
                {R.string.charge_channel_weixin, R.string.charge_weixin, R.string.charge_way_info_app},
                {R.string.charge_channel_alipay, R.string.charge_way_alipay, R.string.charge_way_info_app},
                {R.string.charge_channel_qqwallet, R.string.charge_qqwallet, R.string.charge_way_info_app},
                {R.string.charge_channel_tenpay, R.string.charge_way_tenpay, R.string.charge_way_info_app},
                {R.string.charge_channel_alipay_debitcard, R.string.charge_debit, R.string.charge_way_info_card},
                {R.string.charge_channel_alipay_creditcard, R.string.charge_credit, R.string.charge_way_info_card},
                {R.string.charge_channel_mobile_sms, R.string.charge_way_mobile_sms, R.string.charge_way_info_sms},
                {R.string.charge_channel_mobile_card, R.string.charge_way_mobile_card, R.string.charge_way_info_mobile_card},
                {R.string.charge_channel_paypal, R.string.charge_way_paypal, R.string.charge_way_info_app}};
        for (int[] way : ways) {
            ChargeChannel channel = new ChargeChannel();
            channel.key = context.getString(way[0]);
            channel.name = context.getString(way[1]);
            channel.extraInfo = context.getString(way[2]);
            channels.add(channel);
        }
        // Posted to the main looper, so the listener runs on the main thread, and only after this
        // method has returned, even when it was called there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onExecute(channels);
            }
        });
    }

    /**
     * A URL that cannot be resolved never reaches QDHttp; the callback hears onHttpError instead.
     */
    private static void get(Context context, UrlSource source, QDHttpCallback callback) {
        String url = resolve(source);
        if (isKnown(url, callback)) {
            new QDHttp().get(context, url, callback);
        }
    }

    private static void post(Context context, UrlSource source, QDHttpCallback callback, String... pairs) {
        String url = resolve(source);
        if (isKnown(url, callback)) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // Pairs are read two at a time; a trailing name without a value is left out, and a
            // null value is sent as "". For example ("orderNo", "A1", "verifyCode", null) gives
            // orderNo=A1 and an empty verifyCode.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                params.add(new BasicNameValuePair(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]));
            }
            new QDHttp().postAsync(context, url, params, callback);
        }
    }

    /**
     * Defers the URL lookup so that resolve can catch what it throws.
     */
    private interface UrlSource {
        String get();
    }

    /** Null when the URL table has no such entry (formatting its template then fails). */
    private static String resolve(UrlSource source) {
        try {
            return source.get();
        } catch (RuntimeException e) {
            // A throwing lookup becomes null instead of failing the caller, and isKnown then
            // rejects it.
            return null;
        }
    }

    /** A parameterless entry that the table lacks reads as null, or as "null?..." with a query. */
    private static boolean isKnown(String url, final QDHttpCallback callback) {
        // Accepts a URL that is not empty and does not begin with "null"; for instance
        // "null?orderNo=1" is rejected.
        if (!TextUtils.isEmpty(url) && !url.startsWith("null")) {
            return true;
        }
        // The error goes through the main looper, so the callback hears it on the main thread
        // after the caller has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onHttpError(-1, "");
            }
        });
        // False tells get and post to send nothing.
        return false;
    }

    private static class JsonCallBackAdapter extends QDHttpCallback {
        private final JsonCallBack callback;

        JsonCallBackAdapter(JsonCallBack callback) {
            this.callback = callback;
        }

        @Override
        public void onDataSuccess(JSONObject result) {
            // A missing Result counts as 0, success. For {"Result":0,"Data":{"a":1}} the listener
            // gets {"a":1}; for {"Result":0} it gets the whole object; for {"Result":2}
            // onConnectionError gets the object.
            if (result.optInt("Result", 0) == 0) {
                callback.onConnectionComplete(result.optJSONObject("Data") != null ? result.optJSONObject("Data") : result);
            } else {
                callback.onConnectionError(result);
            }
            // onEveryTime follows either outcome, in each of the three callbacks.
            callback.onEveryTime();
        }

        @Override
        public void onHttpError(int errorCode, String errorMessage) {
            callback.onConnectionError(errorMessage == null ? "" : errorMessage);
            callback.onEveryTime();
        }

        @Override
        public void onError(QDHttpResp resp) {
            // Error answers take the same path as transport errors and report the response's
            // message.
            onHttpError(resp.getCode(), resp.getErrorMessage());
        }
    }
}
