/*
 * A small touch state machine built on the down point and the dragging flag. A down press records
 * raw screen coordinates. A move becomes a drag only when it goes downward by more than the touch
 * slop and is more vertical than horizontal. While dragging, the view follows the finger fully and
 * shrinks. Release gives a tap, an exit or a spring back, and cancel springs back. On the exit
 * path the view does not reset itself: the listener gets the offsets and size and must handle the
 * picture from there.
 */
package com.ixlefen.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Picture of the preview pager: a tap reports onTap; dragging moves and shrinks it, and letting go
 * after more than a fifth of its height downwards reports onExit, otherwise it springs back.
 */
public class DragPhotoView extends AppCompatImageView {

    public interface OnTapListener {
        void onTap(DragPhotoView view);
    }

    public interface OnExitListener {
        void onExit(DragPhotoView view, float translateX, float translateY, float w, float h);
    }

    public interface OnActionMoveListener {
        /**
         * The drag moved the picture by dy; scale is its current size factor (1 at rest).
         */
        void onMove(DragPhotoView view, float dy, float scale);
    }

    private OnTapListener tapListener;
    private OnExitListener exitListener;
    private OnActionMoveListener moveListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public DragPhotoView(Context context) {
        this(context, null);
    }

    public DragPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnTapListener(OnTapListener listener) {
        this.tapListener = listener;
    }

    public void setOnExitListener(OnExitListener listener) {
        this.exitListener = listener;
    }

    public void setOnMoveListener(OnActionMoveListener listener) {
        this.moveListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Returning true claims the gesture, so the following move, up and cancel events come
            // to this view.
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view's own translation moves it
                // under the finger, which would skew view-relative positions.
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Only a downward start counts (dy above the slop), and it must be more vertical
                // than horizontal, so sideways swipes stay with the parent.
                if (!dragging && dy > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    dragging = true;
                    // From here on the parent may not take the rest of this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // For example, with a height of 1000, dy 200 gives scale 0.8, and dy 600 gives
                    // max(0.5, 0.4) = 0.5.
                    float scale = scaleFor(dy);
                    setTranslationX(dx);
                    setTranslationY(dy);
                    setScaleX(scale);
                    setScaleY(scale);
                    if (moveListener != null) {
                        moveListener.onMove(this, dy, scale);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!dragging) {
                    // A tap needs the finger to stay within the slop on both axes, so a short
                    // sideways move is neither a tap nor a drag.
                    if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop && tapListener != null) {
                        tapListener.onTap(this);
                    }
                    return true;
                }
                dragging = false;
                // With a height of 1000, the release must be more than 200 px below the start;
                // without an exit listener every drag springs back.
                if (dy > getHeight() / 5f && exitListener != null) {
                    exitListener.onExit(this, dx, dy, getWidth(), getHeight());
                } else {
                    reset();
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                // Clears the flag as well, so a cancelled drag cannot carry into the next gesture.
                dragging = false;
                reset();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float scaleFor(float dy) {
        // An upward position after a drag started, or a view not yet laid out (height 0), keeps
        // full size and avoids dividing by zero.
        if (dy <= 0 || getHeight() == 0) {
            return 1f;
        }
        return Math.max(0.5f, 1f - dy / getHeight());
    }

    private void reset() {
        // The view animates back over 200 ms, but the listener hears onMove(0, 1) at once, before
        // the animation ends.
        animate().translationX(0).translationY(0).scaleX(1f).scaleY(1f).setDuration(200).start();
        if (moveListener != null) {
            moveListener.onMove(this, 0, 1f);
        }
    }
}
