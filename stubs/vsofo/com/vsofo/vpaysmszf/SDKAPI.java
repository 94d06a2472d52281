// Stand-in for the SMS pay SDK (com.vsofo, not served). A billing service is not rebuilt: every payment answers
// unpaid (code 101, with the message shown as the SDK's own text).
package com.vsofo.vpaysmszf;

import android.app.Activity;

public class SDKAPI {
    public static final int CODE_UNPAID = 101;

    public static void startPay(Activity activity, String orderUrl, String merchantName, IPayResultCallback callback) {
        if (callback != null) {
            callback.onPayResult(CODE_UNPAID, "SMS payment is not available; nothing was paid", "");
        }
    }
}
