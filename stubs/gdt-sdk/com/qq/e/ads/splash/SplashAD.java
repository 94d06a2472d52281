// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves. Ad service: no ad is fetched here;
// every ad request ends in the SDK's no-ad callback, so the callers' no-ad paths run.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

/** A splash ad; fetching one always ends in onNoAD. */
public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener,
                    int fetchDelay, Map<String, String> placement) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        NoAd.post(() -> {
            if (listener != null) {
                listener.onNoAD(new AdError());
            }
        });
    }

    /** Preloading fetches nothing. */
    public void preLoad() {
    }
}
