// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves. Ad service: no ad is fetched here;
// every ad request ends in the SDK's no-ad callback, so the callers' no-ad paths run.
package com.qq.e.tg.rewardAD;

import android.content.Context;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

/** A reward video; loading one always ends in onError with the no-ad error, so none is ever shown. */
public class TangramRewardAD {
    private final TangramRewardADListener listener;

    public TangramRewardAD(Context context, String appId, String posId, TangramRewardADListener listener) {
        this.listener = listener;
    }

    public void setLoadAdParams(LoadAdParams params) {
    }

    public void loadAD() {
        NoAd.post(() -> {
            if (listener != null) {
                listener.onError(new AdError());
            }
        });
    }

    /** Showing without a loaded video fails the same way. */
    public void showAD() {
        loadAD();
    }

    public boolean hasShown() {
        return false;
    }

    /** When the loaded video expires (SystemClock.elapsedRealtime); 0 as none is loaded. */
    public long getExpireTimestamp() {
        return 0;
    }

    public Object getPassThroughData() {
        return null;
    }

    public void setCloseDialogTips(String text, String confirm, String cancel) {
    }

    public void setLeftTopTips(String unmet, String done) {
    }
}
