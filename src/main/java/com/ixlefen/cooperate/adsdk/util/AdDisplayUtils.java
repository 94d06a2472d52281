/*
 * Converts dp to pixels, rounding to the nearest: 10 dp at density 2.75 gives 27.5 + 0.5, so 28
 * px.
 */
package com.ixlefen.cooperate.adsdk.util;

import android.content.Context;

public class AdDisplayUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
