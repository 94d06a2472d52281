// Stand-in for the Tenpay SDK (not served). A billing service is not rebuilt: every payment answers unpaid.
package com.tenpay.android.oneclickpay.open;

import android.content.Context;

public class Tenpay {
    public static final String CODE_UNPAID = "-1";

    public static void pay(Context context, String bargainorId, String userId, String tokenId, String timestamp,
            String sign, IPayCallback callback) {
        if (callback != null) {
            callback.onPayCallback(CODE_UNPAID, "Tenpay is not available; nothing was paid");
        }
    }
}
