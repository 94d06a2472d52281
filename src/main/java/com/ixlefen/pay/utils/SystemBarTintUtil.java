/*
 * Keeps a colour and an on/off flag and paints the activity's status bar with that colour whenever
 * either of them changes while the flag is on.
 */
package com.ixlefen.pay.utils;

import android.app.Activity;

/** Colours the status bar of a pay screen. */
public class SystemBarTintUtil {
    private final Activity mActivity;
    private int mColor;
    private boolean mEnabled;

    public SystemBarTintUtil(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarTintColor(int color) {
        mColor = color;
        apply();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mEnabled = enabled;
        apply();
    }

    /**
     * Call order does not matter: enabling applies the stored colour, which is 0 if none was set,
     * and disabling leaves the bar's current colour in place.
     */
    private void apply() {
        if (mEnabled) {
            mActivity.getWindow().setStatusBarColor(mColor);
        }
    }
}
