// Stand-in for the MTA analytics SDK (com.tencent.stat, com.tencent.mta), which no registry serves. Analytics:
// calls are accepted and dropped.
package com.tencent.stat;

import android.app.Application;
import android.content.Context;

public final class StatService {
    private StatService() {
    }

    public static void setContext(Application application) {
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
    }

    public static void flushDataToDB(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void reportAppMonitorStat(Context context, StatAppMonitor monitor) {
    }
}
