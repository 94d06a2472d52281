// Stand-in for the UserAction SDK (com.tencent.useraction), which no registry serves; its implementation would be
// loaded from a downloaded dex. Analytics: the app's ids, and the task that would fetch the implementation (there
// is none to fetch, so it does nothing).
package com.tencent.useraction.core;

import android.content.Context;

public final class AppConfig {
    public static volatile String appKey;
    public static volatile String deviceId;

    private AppConfig() {
    }

    public static Runnable createInitTask(Context context) {
        return new Runnable() {
            @Override
            public void run() {
            }
        };
    }
}
