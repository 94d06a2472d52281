/*
 * Wraps a listener so that a tap arriving within DEBOUNCE_MS of the last accepted tap is dropped.
 * Single wrappers each keep their own timestamp, while global wrappers share one static timestamp.
 * Null entries in the array are skipped, and each wrapper replaces any listener already on its
 * view.
 */
package com.ixlefen.ywlogin.ui.utils;

import android.view.View;

/**
 * Click listeners that ignore repeated taps: a single view ignores its own taps for DEBOUNCE_MS
 * after one; the global kind ignores taps on any debounced view in that time.
 */
public class ClickUtils {
    public static final long DEBOUNCE_MS = 500;
    /**
     * Shared by every view set up through applyGlobalDebouncing, across calls. It starts at 0, so
     * the first tap passes.
     */
    private static long sLastGlobalClick;

    public static void applySingleDebouncing(View[] views, final View.OnClickListener listener) {
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(new View.OnClickListener() {
                // Example: taps at 1000 and 1300 ms leave a gap of 300, which is under 500, so the
                // second is dropped; a tap at 1500 passes.
                private long last;

                @Override
                public void onClick(View v) {
                    long now = System.currentTimeMillis();
                    // Only accepted taps move the timestamp, so rapid tapping fires at most once
                    // per 500 ms.
                    if (now - last >= DEBOUNCE_MS) {
                        last = now;
                        listener.onClick(v);
                    }
                }
            });
        }
    }

    public static void applyGlobalDebouncing(View[] views, final View.OnClickListener listener) {
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long now = System.currentTimeMillis();
                    // A tap on one view blocks taps on every other globally debounced view for the
                    // next 500 ms.
                    if (now - sLastGlobalClick >= DEBOUNCE_MS) {
                        sLastGlobalClick = now;
                        listener.onClick(v);
                    }
                }
            });
        }
    }
}
