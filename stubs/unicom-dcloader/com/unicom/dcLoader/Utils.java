// Stand-in for the carrier pay SDK's com.unicom.dcLoader.Utils (not served). A billing service is not rebuilt:
// every payment answers unpaid (flag 2).
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {
    public static final int FLAG_UNPAID = 2;
    private static final Utils INSTANCE = new Utils();

    public enum VacMode {
        single, sub
    }

    public interface UnipayPayResultListener {
        void PayResult(String paycode, int flag, int flag2, String error);
    }

    public static Utils getInstances() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String cpCode, String cpId, String company, String phone,
            String gameName, UnipayPayResultListener listener) {
    }

    public void setBaseInfo(Context context, boolean otherPays, boolean online, String url) {
    }

    public void pay(Context context, String vacCode, String customCode, String props, String money, String orderId,
            String uid, VacMode mode, UnipayPayResultListener listener) {
        // Answers at once, flag2 fixed at 0; the carrier SDK instead opens its payment screen and
        // answers later.
        if (listener != null) {
            listener.PayResult(customCode, FLAG_UNPAID, 0, "Carrier payment is not available; nothing was paid");
        }
    }
}
