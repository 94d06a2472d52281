// Stand-in for the Huafubao phone-bill payment SDK (com.dallanex.huafubao), which no registry serves (its
// ui.BillingPadActivity is in the tree). Billing: its server can't be reached, so nothing is ever paid. Each request is answered at once (on the main thread) as a network failure.
package com.dallanex.huafubao.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dallanex.huafubao.model.OrderParams;

public final class PaymentApi {
    public interface Callback {
        void onSuccess(String body);

        void onFailure(String message);
    }

    private PaymentApi() {
    }

    public static void loadOrder(Context context, OrderParams params, Callback callback) {
        fail(callback);
    }

    public static void requestVerifyCode(Context context, OrderParams params, int type, Callback callback) {
        fail(callback);
    }

    public static void submitPayment(Context context, OrderParams params, Callback callback) {
        fail(callback);
    }

    public static void queryResult(Context context, OrderParams params, Callback callback) {
        fail(callback);
    }

    private static void fail(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("payment server can't be reached");
            }
        });
    }
}
