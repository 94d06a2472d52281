/*
 * Moves all children down with a downward drag and reports the drag to a Callback.
 * onInterceptTouchEvent watches each gesture and takes it over once the finger has gone down past
 * the touch slop. From then on onTouchEvent moves the children and reports progress, and on
 * release the children snap back.
 */
package com.jaltelio.QDReader.readerengine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layout that the reader pulls down to close: its children follow the finger, and a pull past a
 * quarter of the height completes (the callback closes the menu); a shorter one springs back.
 */
public class PullBackLayout extends FrameLayout {

    public interface Callback {
        void onPullStart();

        void onPull(float progress);

        void onPullCancel();

        void onPullComplete();
    }

    /**
     * Optional; each callback call is skipped while it is null.
     */
    private Callback mCallback;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mPulling;

    public PullBackLayout(Context context) {
        this(context, null);
    }

    public PullBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts its distance from here and clears the pulling flag.
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond the slop counts; returning true hands the rest of
                // the gesture to onTouchEvent and cancels it in the child.
                if (ev.getY() - mDownY > mTouchSlop) {
                    startPull();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Returning true keeps the rest of the gesture here when no child took the touch.
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Upward drags clamp to 0, so the children never move above their place.
                float dy = Math.max(0, ev.getY() - mDownY);
                if (!mPulling && dy > mTouchSlop) {
                    startPull();
                }
                if (mPulling) {
                    setChildrenTranslation(dy);
                    if (mCallback != null) {
                        // Progress is the drag over the height, capped at 1: with height 800, dy
                        // 200 gives 0.25; a zero height gives 0.
                        mCallback.onPull(getHeight() > 0 ? Math.min(1f, dy / getHeight()) : 0f);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float dy = Math.max(0, ev.getY() - mDownY);
                boolean wasPulling = mPulling;
                mPulling = false;
                // Children are reset even when no pull had started.
                setChildrenTranslation(0);
                if (wasPulling && mCallback != null) {
                    // With height 800, dy 201 completes and dy 200 cancels; a CANCEL event is
                    // judged the same way as UP.
                    if (dy > getHeight() / 4f) {
                        mCallback.onPullComplete();
                    } else {
                        mCallback.onPullCancel();
                    }
                }
                return true;
            }
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startPull() {
        if (!mPulling) {
            mPulling = true;
            if (mCallback != null) {
                mCallback.onPullStart();
            }
        }
    }

    private void setChildrenTranslation(float dy) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationY(dy);
        }
    }
}
