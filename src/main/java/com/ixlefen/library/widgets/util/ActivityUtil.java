/*
 * Reports whether a Context is an Activity that is finishing or, from API 17 on, already
 * destroyed; any context that is not an Activity counts as not destroyed.
 */
package com.ixlefen.library.widgets.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class ActivityUtil {
    public static boolean checkActivityDestroyed(Context context) {
        if (context instanceof Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Activity activity = (Activity) context;
                return activity.isDestroyed() || activity.isFinishing();
            }
            return ((Activity) context).isFinishing();
        } else {
            return false;
        }
    }
}
