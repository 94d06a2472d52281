/*
 * Builds one PayChannel per type and caches it in a static SparseArray, so repeated create calls
 * for a type share one channel until release() empties the cache. An Alipay channel gets a
 * PayService that runs the SDK on a new thread and posts the result to the main thread. A QQ
 * wallet channel gets a PayHandler that builds a PayApi from the order JSON and answers on the
 * calling thread. Any other type gets a channel with only errorMessage set. Both services report 0
 * for success and -1 otherwise.
 */
package com.jaltelio.QDReader.components.recharge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.alipay.sdk.app.PayTask;
import com.jaltelio.QDReader.core.log.QDLog;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import org.json.JSONObject;

import java.util.Map;

/**
 * Makes the pay channel of a type: 1 Alipay (its SDK pays the order string), 2 QQ wallet (the QQ
 * app pays the order JSON). Channels are kept until {@link #release()}.
 */
public class PayChannelFactory {
    public static final int TYPE_ALIPAY = 1;
    public static final int TYPE_QQ_WALLET = 2;
    private static final SparseArray<PayChannel> channels = new SparseArray<>();

    /**
     * Synchronized together with release so the cache is never read and cleared at once; an
     * unknown type is cached too, e.g. create(ctx, 5) keeps returning the channel whose
     * errorMessage is "pay type 5".
     */
    public static synchronized PayChannel create(Context context, int type) {
        PayChannel channel = channels.get(type);
        if (channel == null) {
            channel = new PayChannel();
            if (type == TYPE_ALIPAY) {
                channel.payService = new AlipayService();
            } else if (type == TYPE_QQ_WALLET) {
                channel.payHandler = new QQWalletHandler();
            } else {
                channel.errorMessage = "pay type " + type;
            }
            channels.put(type, channel);
        }
        return channel;
    }

    public static synchronized void release() {
        channels.clear();
    }

    /** Alipay's "9000" is a paid order; every other result is not. */
    private static class AlipayService implements PayChannel.PayService {
        @Override
        public void pay(final Context context, final String payData, final HandlerInstanceCallback callback) {
            // Created on the calling thread but bound to the main Looper, so the callback lands on
            // the main thread.
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Stays -1 when anything in the try throws, e.g. a context that is not an
                    // Activity fails the cast, so the caller still hears a failure.
                    int status = -1;
                    try {
                        // payV2 blocks until the Alipay flow ends, which is why it runs off the
                        // main thread; true asks the SDK to show its loading view.
                        Map<String, String> result = new PayTask((Activity) context).payV2(payData, true);
                        status = "9000".equals(result.get("resultStatus")) ? 0 : -1;
                    } catch (Exception e) {
                        QDLog.exception(e);
                    }
                    // Copied into a final local because the posted Runnable can only capture
                    // effectively final values.
                    final int code = status;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCallback(code);
                        }
                    });
                }
            }).start();
        }
    }

    /** Hands the order (Appid, TokenId, Nonce, BargainorId, Sig) to the QQ app. */
    private static class QQWalletHandler implements PayChannel.PayHandler {
        @Override
        public boolean isInstalled(Context context, String appId) {
            return OpenApiFactory.getInstance(context, appId).isMobileQQInstalled();
        }

        @Override
        public boolean isVersionSupported(Context context, String appId) {
            return OpenApiFactory.getInstance(context, appId).isMobileQQSupportApi("pay");
        }

        @Override
        public void pay(Context context, String payData, HandlerInstanceCallback callback) {
            boolean sent = false;
            try {
                JSONObject order = new JSONObject(payData);
                JSONObject data = order.optJSONObject("Data");
                // The order fields may sit under Data or at the top level of the JSON.
                if (data != null) {
                    order = data;
                }
                PayApi payApi = new PayApi();
                payApi.appId = order.optString("Appid");
                payApi.serialNumber = order.optString("TokenId");
                payApi.tokenId = order.optString("TokenId");
                // The QQ app returns to the app through this scheme, "qwallet" followed by the app
                // id.
                payApi.callbackScheme = "qwallet" + payApi.appId;
                payApi.pubAcc = "";
                payApi.pubAccHint = "";
                payApi.nonce = order.optString("Nonce");
                // Seconds since the epoch, taken from the device clock.
                payApi.timeStamp = System.currentTimeMillis() / 1000;
                payApi.bargainorId = order.optString("BargainorId");
                payApi.sig = order.optString("Sig");
                payApi.sigType = "HMAC-SHA1";
                IOpenApi api = OpenApiFactory.getInstance(context, payApi.appId);
                // checkParams runs first, so execApi is skipped when it fails; sent tells only
                // that the request was handed to QQ, not that the payment went through.
                sent = payApi.checkParams() && api.execApi(payApi);
            } catch (Exception e) {
                QDLog.exception(e);
            }
            // Answers synchronously on the calling thread, unlike the Alipay path.
            callback.onCallback(sent ? 0 : -1);
        }
    }
}
