/*
 * RecyclerView with a flag that, after each layout pass, scrolls to the last adapter position,
 * plus a helper that reports whether the list is moving.
 */
package com.jaltelio.QDReader.framework.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list view of the refresh layouts. Locked in last, it keeps its last item in view whenever it
 * lays out.
 */
public class QDRecyclerView extends RecyclerView {
    /**
     * When true, onLayout scrolls to the last item.
     */
    private boolean mLockInLast;

    public QDRecyclerView(Context context) {
        super(context);
    }

    public QDRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QDRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLockInLast(boolean lock) {
        mLockInLast = lock;
    }

    public boolean isScrolling() {
        // True while dragging or settling.
        return getScrollState() != SCROLL_STATE_IDLE;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Skipped for no adapter or an empty one, where the last position would be -1.
        if (mLockInLast && getAdapter() != null && getAdapter().getItemCount() > 0) {
            scrollToPosition(getAdapter().getItemCount() - 1);
        }
    }
}
