/*
 * Converts between dp and pixels using the application's display density, adding 0.5 before
 * truncating to round to the nearest integer. With no application instance, the input is only
 * truncated.
 */
package com.ixlefen.ywlogin.ui.utils;

import com.ixlefen.ywlogin.YWLoginApplication;

public class DPUtil {
    public static int dip2px(float dpValue) {
        if (YWLoginApplication.getInstance()==null)return (int) dpValue;
        final float scale = YWLoginApplication.getInstance().getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 2.75 gives (int)(27.5 + 0.5) = 28.
        return (int) (dpValue * scale + 0.5f);
    }
    public static int px2dip(float pxValue) {
        if (YWLoginApplication.getInstance()==null)return (int) pxValue;
        final float scale = YWLoginApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
