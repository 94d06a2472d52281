package com.jaltelio.QDReader.framework.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaltelio.QDReader.framework.widget.abslistview.QDGridView;

/**
 * Grid that expands to its full content height so it can sit inside a scrolling parent, with a
 * hook for touches that land on no item.
 */
public class QDNestedGridView extends QDGridView {

    private OnTouchInvalidPositionListener mTouchInvalidPosListener;

    public QDNestedGridView(Context context) {
        super(context);
    }

    public QDNestedGridView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public QDNestedGridView(Context context, AttributeSet attributes, int style) {
        super(context, attributes, style);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge bound makes the grid measure every row. The shift keeps the size
        // clear of the two high bits MeasureSpec uses for the mode.
        super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST)
        );
    }

    /**
     * Callback method to be invoked when an touch event is not handled by the grid view
     * For this specific nested grid view that means when an touch event that has the specified action is handled by
     * the underlying parent grid view but no position in the underlying nested grid view is not pointed out
     */
    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        mTouchInvalidPosListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTouchInvalidPosListener == null) {
            return super.onTouchEvent(ev);
        }

        // Same rule as View for disabled views.
        if (!isEnabled()) {
            // A disabled view that is clickable still consumes the touch
            // events, it just doesn't respond to them.
            return isClickable() || isLongClickable();
        }

        // Touches in gaps or below the last item map to no position. The grid still processes them
        // to keep its touch state, but the listener's answer decides consumption.
        if (pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
            super.onTouchEvent(ev);
            return mTouchInvalidPosListener.onTouchInvalidPosition(ev.getActionMasked(), this);
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public interface OnTouchInvalidPositionListener {

        /**
         * Callback method to be invoked when an touch event is not handled by the grid view
         * For this specific nested grid view that means when an touch event that has the specified action is handled by
         * the underlying parent grid view but no position in the underlying nested grid view is not pointed out
         *
         * @param action MotionEvent#ACTION_* for the original event.
         */
        boolean onTouchInvalidPosition(int action, View view);
    }

}
