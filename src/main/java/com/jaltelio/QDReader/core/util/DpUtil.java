/*
 * Converts between dp and pixels by display density. dp2px rounds to the nearest pixel by adding
 * 0.5 before truncating; for example, 10dp at density 2.75 is 27.5 + 0.5, which gives 28.
 */
package com.jaltelio.QDReader.core.util;

import android.content.res.Resources;

/**
 * dp and px by the display's density.
 */
public class DpUtil {
    /**
     * Uses the system display metrics, not an app context.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(android.content.Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }
}
