// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves. Ad service: no ad is fetched here;
// every ad request ends in the SDK's no-ad callback, so the callers' no-ad paths run.
package com.qq.e.tg.tangram;

import android.content.Context;

import com.qq.e.tg.tangram.ad.TangramAdLoader;

/** The SDK's mantle ad entry: started with the app id, it hands out ad loaders. */
public class TangramAdManager {
    private static final TangramAdManager INSTANCE = new TangramAdManager();
    private volatile boolean initialized;

    public static TangramAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, final TangramManagerListener listener) {
        initialized = context != null && appId != null;
        if (listener != null) {
            if (initialized) {
                listener.onSuccess();
            } else {
                listener.onError(1);
            }
        }
    }

    /** A loader, or null before init succeeded. */
    public TangramAdLoader buildAdLoader() {
        return initialized ? new TangramAdLoader() : null;
    }
}
