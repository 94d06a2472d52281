// Stand-in for the Huafubao phone-bill payment SDK (com.dallanex.huafubao), which no registry serves (its
// ui.BillingPadActivity is in the tree). Billing: its server can't be reached, so a payment request is refused at
// once (on the main thread) with ERROR_UNREACHABLE and no payment page is opened.
package com.dallanex.huafubao;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class Huafubao {
    public static final int ERROR_UNREACHABLE = -1;

    private final Activity activity;
    private final HuafubaoListener listener;

    public Huafubao(Activity activity, HuafubaoListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setRequest(Map<String, String> params, boolean isTest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ERROR_UNREACHABLE, "phone-bill payment service can't be reached");
                }
            }
        });
    }
}
