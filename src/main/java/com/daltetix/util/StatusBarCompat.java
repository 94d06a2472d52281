/*
 * Sets the status bar colour on Lollipop and later, and does nothing on older versions or for a
 * null activity. setColor darkens an opaque colour by the alpha through calculateStatusColor.
 * translucentStatusBar lets the layout extend under the bar and paints the bar black at that
 * alpha. Both first ask the window to draw system bar backgrounds and clear the translucent-status
 * flag, because setStatusBarColor has no effect without them.
 */
package com.daltetix.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar, or makes it see-through, with an optional dimming alpha (0..255) over
 * the colour; the default alpha is 112.
 */
public class StatusBarCompat {
    public static final int DEFAULT_STATUS_BAR_ALPHA = 112;

    public static void setColor(Activity activity, int color) {
        setColor(activity, color, DEFAULT_STATUS_BAR_ALPHA);
    }

    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(calculateStatusColor(color, statusBarAlpha));
    }

    public static void translucentStatusBar(Activity activity) {
        translucentStatusBar(activity, DEFAULT_STATUS_BAR_ALPHA);
    }

    public static void translucentStatusBar(Activity activity, int statusBarAlpha) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View decorView = window.getDecorView();
        // The layout flags are ORed onto the current visibility bits, so flags set elsewhere are
        // kept and content draws from the top of the screen.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
    }

    /**
     * The colour darkened by alpha/255 towards black.
     */
    static int calculateStatusColor(int color, int alpha) {
        // Example: alpha 112 gives a ≈ 0.561, so a channel of 200 becomes (int)(112.2 + 0.5) =
        // 112. Alpha 0 keeps the colour and 255 gives black.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return Color.argb(255, red, green, blue);
    }
}
