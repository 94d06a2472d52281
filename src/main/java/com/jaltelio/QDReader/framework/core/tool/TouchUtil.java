package com.jaltelio.QDReader.framework.core.tool;

import android.os.SystemClock;

/**
 * Guards against double taps.
 */
public class TouchUtil {
    private static final long FAST_TOUCH_INTERVAL = 500;
    private static long sLastTouch;

    /** True when called again within half a second of the last call that passed. */
    public static synchronized boolean isFastTouch() {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastTouch < FAST_TOUCH_INTERVAL) {
            return true;
        }
        sLastTouch = now;
        return false;
    }
}
