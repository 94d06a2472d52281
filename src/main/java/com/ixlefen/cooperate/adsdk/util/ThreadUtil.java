package com.ixlefen.cooperate.adsdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs callbacks on the main thread: at once when already there, else posted to it.
 */
public class ThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** A Runnable whose work is in runOnUiThread. */
    public interface RunOnUiThread extends Runnable {
        void runOnUiThread();

        @Override
        default void run() {
            runOnUiThread();
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
