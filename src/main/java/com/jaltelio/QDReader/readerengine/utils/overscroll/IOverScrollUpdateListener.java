package com.jaltelio.QDReader.readerengine.utils.overscroll;

import android.view.MotionEvent;

public interface IOverScrollUpdateListener {
    /** Every touch event the decorated view receives, before it is handled. */
    void motionEvent(MotionEvent ev);

    /**
     * The view's over-scroll offset changed. state is one of OverScrollDecoratorHelper's
     * STATE_* values; offset is positive past the start (top) and negative past the end.
     */
    void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset);
}
