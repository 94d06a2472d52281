// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves. Ad service: no ad is fetched here;
// every ad request ends in the SDK's no-ad callback, so the callers' no-ad paths run.
package com.qq.e.tg.splash;

import android.content.Context;

/** What the fetched splash order is like; with no order fetched every answer is false. */
public class SplashOrder {

    public SplashOrder(Context context, String appId) {
    }

    public boolean isInteractive() {
        return false;
    }

    public boolean needHideLogo() {
        return false;
    }

    public boolean needDoFloatViewAnimation() {
        return false;
    }

    public boolean isVideoAd() {
        return false;
    }

    public boolean isHideAdIcon() {
        return false;
    }

    public boolean isExtendAd() {
        return false;
    }

    public boolean isContractAd() {
        return false;
    }
}
