package com.jaltelio.QDReader.component.util;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Drops repeated clicks: a click on a view counts as invalid when the same view was clicked
 * less than INTERVAL ms before.
 */
public class AntiShakeUtils {
    private static final long INTERVAL = 1000L;
    private static final Map<View, Long> sLastClick = new WeakHashMap<>();

    public static boolean isInvalidClick(View view) {
        if (view == null) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        synchronized (sLastClick) {
            Long last = sLastClick.get(view);
            if (last != null && now - last < INTERVAL) {
                return true;
            }
            sLastClick.put(view, now);
        }
        return false;
    }
}
