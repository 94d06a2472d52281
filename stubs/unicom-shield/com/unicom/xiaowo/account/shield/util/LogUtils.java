// Stand-in for the China Unicom one-tap sign-in SDK (com.unicom.xiaowo.account.shield), which no registry serves
// (its ui.LoginActivity is in the tree). Sign-in service: the operator can't be reached, so every token request
// is refused and its login page is never opened. Its debug log.
package com.unicom.xiaowo.account.shield.util;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void log(String msg) {
        Log.d("UniAccount", msg);
    }
}
