/*
 * Treats a click within 200ms of the last accepted one as fast. Rejected clicks leave the
 * timestamp unchanged, so clicks at relative times 0, 150 and 250ms give false, true, false.
 */
package com.jaltelio.QDReader.readerengine.utils;

public class FastClickUtil {

    private static final long TIME_SPAN = 200;
    private static long sLastClickTime = 0L;

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - sLastClickTime < TIME_SPAN) {
            return true;
        }

        sLastClickTime = now;
        return false;
    }
}
