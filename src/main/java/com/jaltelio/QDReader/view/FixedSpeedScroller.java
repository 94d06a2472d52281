/*
 * Both startScroll forms pass the stored duration to Scroller, so a short swipe and a long one
 * take the same time.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** A pager's scroller whose scrolls all last the same time (setScrollDuration), whatever their distance. */
public class FixedSpeedScroller extends Scroller {
    /**
     * In milliseconds; a new value applies only to scrolls started after it is set.
     */
    private int duration = 250;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
