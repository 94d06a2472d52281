/*
 * Posts runnables to the main thread's message queue through one lazily created Handler bound to
 * the main Looper, and reports whether the caller is on that thread.
 */
package com.daltetix.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class UiThreadUtil {
    private static volatile Handler sMainHandler;

    /**
     * Double-checked locking on the volatile field gives every thread the same single Handler.
     */
    private static Handler getHandler() {
        if (sMainHandler == null) {
            synchronized (UiThreadUtil.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }

    public static boolean isOnUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void runOnUiThread(Runnable runnable) {
        getHandler().post(runnable);
    }

    public static void runOnUiThread(Runnable runnable, long delayInMs) {
        getHandler().postDelayed(runnable, delayInMs);
    }
}
