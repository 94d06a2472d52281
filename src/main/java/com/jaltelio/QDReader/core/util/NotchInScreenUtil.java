/*
 * Reads the display cutout from an activity's root window insets, only on Android P and later, and
 * reports whether one exists and its size in pixels.
 */
package com.jaltelio.QDReader.core.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * The display cutout (notch) at the top of the screen.
 */
public class NotchInScreenUtil {

    private static DisplayCutout cutout(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return null;
        }
        // Root insets are null until the decor view is attached to a window, so calling this too
        // early reports no notch.
        View decor = ((Activity) context).getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    public static boolean hasNotchInScreen(Context context) {
        return cutout(context) != null;
    }

    /** Width and height of the notch in pixels; {0, 0} without one. */
    public static int[] getNotchSize(Context context) {
        DisplayCutout cutout = cutout(context);
        if (cutout == null) {
            return new int[]{0, 0};
        }
        int width = 0;
        // Width is the widest bounding rect and height is the top safe inset, so a cutout only at
        // the bottom reports a width with height 0.
        for (android.graphics.Rect rect : cutout.getBoundingRects()) {
            width = Math.max(width, rect.width());
        }
        return new int[]{width, cutout.getSafeInsetTop()};
    }
}
