package com.belveren.util;

import android.os.Looper;

/**
 * Thread checks of the comic reader.
 */
public class ThreadUtil {
    /**
     * True on the main (UI) thread.
     */
    public static boolean checkMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
