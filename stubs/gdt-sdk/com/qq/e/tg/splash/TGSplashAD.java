// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves. Ad service: no ad is fetched here;
// every ad request ends in the SDK's no-ad callback, so the callers' no-ad paths run.
package com.qq.e.tg.splash;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

/** A splash ad with the host's own views; fetching one always ends in onNoAD. */
public class TGSplashAD {
    private final TGSplashAdListener listener;

    public TGSplashAD(Activity activity, View skipView, String appId, String posId, TGSplashAdListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public TGSplashAD(Context context, String appId, String posId, TGSplashAdListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void setFloatView(View view) {
    }

    public void setPreloadView(View view) {
    }

    public void setAdLogoView(View view) {
    }

    public void setNeedUseCustomFloatViewPosition(boolean custom) {
    }

    public void setLoadAdParams(LoadAdParams params) {
    }

    /** Preloading fetches nothing. */
    public void preLoad() {
    }

    public void fetchAndShowIn(ViewGroup container) {
        NoAd.post(() -> {
            if (listener != null) {
                listener.onNoAD(new AdError());
            }
        });
    }
}
