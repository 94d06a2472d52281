// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves. Ad service: no ad is fetched here;
// every ad request ends in the SDK's no-ad callback, so the callers' no-ad paths run.
package com.qq.e.tg.interstitial2;

import android.app.Activity;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

/** An inserted ad; loading one always ends in onNoAD, so show() has nothing to show. */
public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        NoAd.post(() -> {
            if (listener != null) {
                listener.onNoAD(new AdError());
            }
        });
    }

    public void show() {
    }
}
