/*
 * A view pager whose swiping can be turned off. While scrollble is false it neither intercepts nor
 * handles touches, so child views get them. setScrollable(true) restores normal paging. The
 * one-argument setCurrentItem always jumps without animation.
 */
package com.daltetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;

public class QDNoScrollViewPager extends QDViewPager {

    /**
     * Swiping starts disabled, so it must be turned on with setScrollable(true).
     */
    private boolean scrollble = false;

    public QDNoScrollViewPager(Context context) {
        super(context);
    }

    public QDNoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 不可滑动时不拦截事件，直接交给内部的view去处理
        return scrollble ? super.onInterceptTouchEvent(event) : false;
    }

    public boolean isScrollable() {
        return scrollble;
    }

    public void setScrollable(boolean scrollble) {
        this.scrollble = scrollble;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollble) {
            return super.onTouchEvent(event);
        } else {
            // Returning false leaves the touch unconsumed, so it passes back up to the parent
            // views.
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item) {
        //切换页面时不使用滑动动画
        super.setCurrentItem(item, false);
    }
}
