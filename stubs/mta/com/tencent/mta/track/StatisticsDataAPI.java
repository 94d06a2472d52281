// Stand-in for the MTA analytics SDK (com.tencent.stat, com.tencent.mta), which no registry serves. Analytics:
// calls are accepted and dropped. Its visual event tracking.
package com.tencent.mta.track;

import android.content.Context;

public final class StatisticsDataAPI {
    private static StatisticsDataAPI sInstance;

    private StatisticsDataAPI() {
    }

    public static synchronized StatisticsDataAPI instance(Context context) {
        if (sInstance == null) {
            sInstance = new StatisticsDataAPI();
        }
        return sInstance;
    }
}
