/*
 * Forwards every scroll position change of this ScrollView to one optional listener, after the
 * platform has handled it.
 */
package com.daltetix.pages.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll change to a listener (the pay screen fades its header by it).
 */
public class HXObservableScrollView extends ScrollView {
    /**
     * Single listener slot: a new one replaces the old, and null turns reporting off.
     */
    private OnObservableScrollViewListener mListener;

    public HXObservableScrollView(Context context) {
        super(context);
    }

    public HXObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnObservableScrollViewListener(OnObservableScrollViewListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The super call runs first, so the view's own scroll handling is done before the listener
        // gets the new left and top offsets and the previous ones.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onObservableScrollViewListener(l, t, oldl, oldt);
        }
    }

    public interface OnObservableScrollViewListener {
        void onObservableScrollViewListener(int l, int t, int oldl, int oldt);
    }
}
