// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves. Ad service: no ad is fetched here;
// every ad request ends in the SDK's no-ad callback, so the callers' no-ad paths run.
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;

/** Posts the no-ad answer of a request to the main thread, as the SDK calls back there. */
public final class NoAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private NoAd() {
    }

    public static void post(Runnable callback) {
        MAIN.post(callback);
    }
}
