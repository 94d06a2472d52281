/*
 * Converts dp to whole pixels by screen density, rounding half up.
 */
package com.ixlefen.readx.floatwindow;

import android.content.Context;

public class SizeUtils {
    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
