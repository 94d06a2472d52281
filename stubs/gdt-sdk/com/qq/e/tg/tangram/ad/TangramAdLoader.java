// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves. Ad service: no ad is fetched here;
// every ad request ends in the SDK's no-ad callback, so the callers' no-ad paths run.
package com.qq.e.tg.tangram.ad;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

/** Loads mantle ads; every load ends in onNoAd. */
public class TangramAdLoader {

    public void asyncLoad(TAdRequest request, final TangramAdListener listener) {
        NoAd.post(() -> {
            if (listener != null) {
                listener.onNoAd(new AdError());
            }
        });
    }
}
