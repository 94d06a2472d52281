/*
 * Adjusts an activity's status bar through window flags and the decor view's system UI visibility
 * bits. Each method reads the current bits and then sets or clears only its own, so flags set
 * elsewhere survive. Both methods return silently when the activity is null or the API level is
 * below the one their calls need.
 */
package com.ixlefen.mix_stack.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {
    /**
     * Lets the page draw under a transparent status bar.
     */
    public static void setTransparencyStatusBar(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // A translucent status bar overrides the colour set below, so that flag is cleared before
        // the window is asked to draw the bar background itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * dark: dark status bar text and icons (for light pages), otherwise light ones. keepLayout keeps
     * the page drawing under the status bar.
     */
    public static void setLightStatusBar(Activity activity, boolean dark, boolean keepLayout) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // ANDing with the complement removes only the light-bar bit, and any layout bits
            // already set stay.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // A false keepLayout does not clear the layout bits, so a page made transparent earlier
        // keeps drawing under the bar.
        if (keepLayout) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        decor.setSystemUiVisibility(flags);
    }
}
