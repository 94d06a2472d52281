package com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The looks of a {@link FastScroller}: its handle, its bubble (with the text view that shows the
 * section title) and how far the bubble sits from the handle; hooks hear the drag and the scroll.
 */
public abstract class ScrollerViewProvider {
    private FastScroller mScroller;

    void setFastScroller(FastScroller scroller) {
        mScroller = scroller;
    }

    protected FastScroller getScroller() {
        return mScroller;
    }

    protected Context getContext() {
        return mScroller.getContext();
    }

    public abstract View provideHandleView(ViewGroup container);

    public abstract View provideBubbleView(ViewGroup container);

    public abstract TextView provideBubbleTextView();

    /** Pixels between the bubble's bottom and the handle's centre. */
    public abstract int getBubbleOffset();

    protected void onHandleGrabbed() {
    }

    protected void onHandleReleased() {
    }

    protected void onScrollStarted() {
    }

    protected void onScrollFinished() {
    }
}
