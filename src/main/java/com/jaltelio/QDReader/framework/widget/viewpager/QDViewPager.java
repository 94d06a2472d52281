package com.jaltelio.QDReader.framework.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that leaves the touches of one page (set by {@link #setNotInterceptIndex}) to that
 * page's own views, so e.g. a list on the last page can take horizontal swipes.
 */
public class QDViewPager extends ViewPager {
    private int mNotInterceptIndex = -1;

    public QDViewPager(Context context) {
        super(context);
    }

    public QDViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNotInterceptIndex(int index) {
        mNotInterceptIndex = index;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mNotInterceptIndex >= 0 && getCurrentItem() == mNotInterceptIndex) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
