/*
 * A scroll view that declines some touches instead of scrolling, depending on screen orientation
 * and scroll position.
 */
package com.jaltelio.QDReader.readerengine.view.bookEnd;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ReadLastPageScrollView extends ScrollView {

    public ReadLastPageScrollView(Context context) {
        super(context);
    }

    public ReadLastPageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadLastPageScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Portrait gesture state is the distance totals and the last touch point; oldY is the last y
     * in landscape.
     */
    private float xDistance, yDistance, xLast, yLast;
    private float oldY;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // In portrait, DOWN resets the totals and is declined. Each MOVE adds the absolute x and y
        // steps, and a gesture whose x total exceeds its y total is declined: steps (10,2) then
        // (8,3) give 18 against 5. Other events scroll normally.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏刷新页面拦截事件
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
                    if (xDistance > yDistance) {
                        return false;
                    }
            }
            return super.onTouchEvent(ev);
        } else {
            //如果滑倒底部
            View mContentView = this.getChildAt(0);
            // At the exact bottom the default handling applies, for example with content 2000px,
            // view 800px and scrollY 1200.
            if (mContentView != null && mContentView.getMeasuredHeight() == (getScrollY() + getHeight())) {
                return super.onTouchEvent(ev);
            }
            //未滑到底部，滑动到第一页时拦截事件
            if (getScrollY() == 0) {
                // At the top, DOWN records y and is declined. A MOVE with the finger going down (y
                // rising, for example from 100 to 120) is declined and updates oldY, leaving
                // pull-down gestures unconsumed.
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oldY = ev.getY();
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float currY = ev.getY();
                        //手指向下移动时不处理事件
                        if (oldY < currY) {
                            oldY = currY;
                            return false;
                        }
                }
            }
            return super.onTouchEvent(ev);
        }
    }

}
