/*
 * Filters touch input before ScrollView scrolling, using different rules for each orientation. In
 * portrait it sums absolute horizontal and vertical travel since the last down event. It declines
 * moves that have gone further sideways than vertically and passes the rest to ScrollView. In
 * landscape, while the view is at its top and not at its end, it declines the down event and
 * downward finger moves and passes on upward moves.
 */
package com.daltetix.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ReadLastPageScrollView extends ScrollView {
    /**
     * Running totals of absolute travel since ACTION_DOWN, plus the last position, which each step
     * is measured from.
     */
    private float xDistance, yDistance, xLast, yLast;

    private float oldY;
    public ReadLastPageScrollView(Context context) {
        super(context);
    }

    public ReadLastPageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadLastPageScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    xDistance = yDistance = 0f;
                    xLast = ev.getX();
                    yLast = ev.getY();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    final float curX = ev.getX();
                    final float curY = ev.getY();

                    xDistance += Math.abs(curX - xLast);
                    yDistance += Math.abs(curY - yLast);
                    xLast = curX;
                    yLast = curY;

                    // Example: steps of (6,2) then (5,3) give xDistance 11 and yDistance 5, so the
                    // move is declined.
                    if (xDistance > yDistance) {
                        return false;
                    }
            }

            return super.onTouchEvent(ev);
        } else {
            View childView = getChildAt(0);
            // Passes when there is no child or when the content is not scrolled to its end,
            // meaning the child height differs from scrollY plus the view height.
            if (childView == null || childView.getMeasuredHeight() != getScrollY() + getHeight()) {
                if (getScrollY() == 0) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            oldY = ev.getY();
                            return false;
                        case MotionEvent.ACTION_MOVE:
                            float curY = ev.getY();
                            // A larger y means the finger moved down; oldY follows it so each step
                            // is compared with the previous one.
                            if (oldY < curY) {
                                oldY = curY;
                                return false;
                            }
                    }
                }
            }

            return super.onTouchEvent(ev);
        }
    }
}
