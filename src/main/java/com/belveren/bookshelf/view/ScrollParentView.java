/*
 * Takes over all vertical scrolling and touch input from its children, handing the raw touch
 * events to a callback supplied by the owner, so the owner can run its own gesture handling.
 */
package com.belveren.bookshelf.view;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Consumes all vertical nested pre-scroll and forwards every touch event to the callback
 * instead of dispatching it to children.
 */
public class ScrollParentView extends LinearLayout implements NestedScrollingParent {
    private ScollCallback mCallback;

    public interface ScollCallback {
        void onEvent(MotionEvent event);
    }

    public ScrollParentView(Context context) {
        super(context);
    }

    public ScrollParentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(ScollCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts nested scrolling on every axis from any descendant.
        return true;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Claims the full vertical delta before the child scrolls, so nested scrolling children
        // never move vertically; dx is left unconsumed.
        consumed[1] = dy;
    }

    private void callbackOnInterceptTouchEvent(MotionEvent ev) {
        if (mCallback != null) {
            mCallback.onEvent(ev);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        callbackOnInterceptTouchEvent(ev);
        // super is never called, so children receive no touch events; returning true keeps the
        // rest of each gesture coming here. With no callback set, events are simply dropped.
        return true;
    }
}
