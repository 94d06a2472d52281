package com.daltetix.util;

/**
 * Opacity as a fraction to an alpha value.
 */
public class AlphaUtil {
    /**
     * 1.0 gives 255, 0.3 gives 77; values outside 0..1 are clamped.
     */
    public static int get(double fraction) {
        double f = Math.max(0, Math.min(1, fraction));
        return (int) Math.round(f * 255);
    }
}
