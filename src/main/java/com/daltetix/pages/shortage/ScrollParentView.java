/*
 * Linear layout that forwards every touch event it receives to an optional callback and reports it
 * handled. As a nested scrolling parent, it accepts every nested scroll and takes all of its
 * vertical distance.
 */
package com.daltetix.pages.shortage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent;

public class ScrollParentView extends LinearLayout implements NestedScrollingParent {

    private ScollCallback mCallback;

    public ScrollParentView(Context context) {
        super(context);
    }

    public ScrollParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(ScollCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        return true;
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        //父View消费全部纵向滑动距离
        consumed[1] = dy;
    }

    private void callbackOnInterceptTouchEvent(MotionEvent ev) {
        if (mCallback != null) {
            mCallback.onEvent(ev);
        }
    }

    /**
     * super is never called, so this view's own interception and its children get no touch events
     * dispatched through it; only the callback sees them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        callbackOnInterceptTouchEvent(ev);
        return true;
    }

    public interface ScollCallback {

        void onEvent(MotionEvent event);
    }
}
