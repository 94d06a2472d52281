// Stand-in for NiceImageView (com.shehuan.niv), which no registry serves: its dp-to-pixel helper.
package com.shehuan.niv;

import android.content.Context;

public class Utils {
    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
