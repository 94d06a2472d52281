package com.jaltelio.QDReader.framework.core.tool;

import android.content.res.Resources;

/**
 * dp and px by the display's density.
 */
public class DPUtil {
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
