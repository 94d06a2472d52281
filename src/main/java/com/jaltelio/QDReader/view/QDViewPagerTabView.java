package com.jaltelio.QDReader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The framework's tab strip (framework.widget.viewpager.QDViewPagerTabView: its item layout and
 * indicator come from the layout's qdVpTab_ attributes) under the old screens' calls: one listener
 * told of the selected page, a highlighted tab colour, and tab taps that can be switched off.
 */
public class QDViewPagerTabView extends com.jaltelio.QDReader.framework.widget.viewpager.QDViewPagerTabView {
    /** The indicator under the selected tab's text. */
    public static final int TAB_MODE_DEFAULT = RENDER_BOTTOM_TAB;

    private boolean tabClickEnabled = true;

    public QDViewPagerTabView(Context context) {
        super(context);
    }

    public QDViewPagerTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QDViewPagerTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Builds a tab per page of the pager, each txvWidth pixels wide, and tells listener of page changes. */
    public void setup(final OnTabSelectedListener listener, int txvTabItem, ViewPager viewPager, int txvWidth, int mode) {
        builder(new onParentPageSelected() {
            @Override
            public void onPageSelectedDo(int position) {
                listener.onPageTabSelected(position);
            }

            @Override
            public void onTabClicked(int position) {
            }
        }, txvTabItem, viewPager, txvWidth, mode);
    }

    public void setTabSelected(int position, int color) {
        setIndicatorTextColor(color);
        changeTabTextColor(position, color);
        invalidate();
    }

    /** While false, taps on the tabs don't switch the page. */
    public void setTabViewClickEnable(boolean enable) {
        tabClickEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !tabClickEnabled || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !tabClickEnabled || super.onTouchEvent(ev);
    }
}
