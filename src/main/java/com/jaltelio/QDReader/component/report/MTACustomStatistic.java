/*
 * Sends one beacon event, "glide_assert_not_destroyed", carrying the activity's simple class name.
 * It also sends whether ActivityUtil considers that activity destroyed, as "true" or "false".
 */
package com.jaltelio.QDReader.component.report;

import android.app.Activity;

import com.jaltelio.QDReader.core.useraction.BeaconReportManager;
import com.ixlefen.library.widgets.util.ActivityUtil;

import java.util.HashMap;

public class MTACustomStatistic
{
    public static void statisticGlideAssertNotDestroyed(Activity activity)
    {
        // A null activity sends nothing.
        if (activity == null)
            return;
        HashMap hashmap = new HashMap();
        hashmap.put("act", activity.getClass().getSimpleName());
        hashmap.put("destroy", (new StringBuilder()).append("").append(ActivityUtil.checkActivityDestroyed(activity)).toString());
        BeaconReportManager.getInstance().onBeaconReport("glide_assert_not_destroyed", true, hashmap, false);
    }
}
