package com.jaltelio.QDReader.readerengine.utils.overscroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

/**
 * Vertical over-scroll for a ScrollView: at its top or bottom edge a further drag moves the view
 * itself (at half the finger's speed); on release it bounces back to its place. Each change is
 * reported to the update listener.
 */
public class OverScrollDecoratorHelper {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAG_START_SIDE = 1;
    public static final int STATE_DRAG_END_SIDE = 2;
    public static final int STATE_BOUNCE_BACK = 3;

    private static final float DRAG_RATIO = 0.5f;
    private static final long BOUNCE_BACK_DURATION = 300;

    public static IOverScrollDecor setUpOverScroll(ScrollView scrollView) {
        return new VerticalBounceDecor(scrollView);
    }

    private static class VerticalBounceDecor implements IOverScrollDecor, View.OnTouchListener {
        private final View mView;
        private IOverScrollUpdateListener mListener;
        private int mState = STATE_IDLE;
        private float mLastY;
        private boolean mHasLastY;
        private float mOffset;
        private ValueAnimator mBounceAnimator;

        @SuppressLint("ClickableViewAccessibility")
        VerticalBounceDecor(View view) {
            mView = view;
            mView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mView.setOnTouchListener(this);
        }

        @Override
        public View getView() {
            return mView;
        }

        @Override
        public void setOverScrollUpdateListener(IOverScrollUpdateListener listener) {
            mListener = listener;
        }

        @Override
        public void detach() {
            mView.setOnTouchListener(null);
            mView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        }

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            if (mListener != null) {
                mListener.motionEvent(ev);
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = ev.getRawY();
                    mHasLastY = true;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    return onMove(ev);
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mHasLastY = false;
                    if (mState == STATE_DRAG_START_SIDE || mState == STATE_DRAG_END_SIDE) {
                        bounceBack();
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        private boolean onMove(MotionEvent ev) {
            float y = ev.getRawY();
            if (!mHasLastY) {
                mLastY = y;
                mHasLastY = true;
                return false;
            }
            float dy = y - mLastY;
            mLastY = y;
            if (mState == STATE_IDLE || mState == STATE_BOUNCE_BACK) {
                if (dy > 0 && !mView.canScrollVertically(-1)) {
                    cancelBounce();
                    mState = STATE_DRAG_START_SIDE;
                } else if (dy < 0 && !mView.canScrollVertically(1)) {
                    cancelBounce();
                    mState = STATE_DRAG_END_SIDE;
                } else {
                    return false;
                }
            }
            float offset = mOffset + dy * DRAG_RATIO;
            // Dragging back past the resting place ends the over-scroll; the view scrolls again.
            if ((mState == STATE_DRAG_START_SIDE && offset <= 0) || (mState == STATE_DRAG_END_SIDE && offset >= 0)) {
                setOffset(0);
                mState = STATE_IDLE;
                report();
                return false;
            }
            setOffset(offset);
            report();
            return true;
        }

        private void bounceBack() {
            mState = STATE_BOUNCE_BACK;
            mBounceAnimator = ValueAnimator.ofFloat(mOffset, 0f);
            mBounceAnimator.setDuration(BOUNCE_BACK_DURATION);
            mBounceAnimator.setInterpolator(new DecelerateInterpolator());
            mBounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((Float) animation.getAnimatedValue());
                    report();
                }
            });
            mBounceAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean mCanceled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCanceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mCanceled) {
                        return;
                    }
                    // The animator's last frame has reported offset 0 already.
                    mState = STATE_IDLE;
                }
            });
            mBounceAnimator.start();
        }

        private void cancelBounce() {
            if (mBounceAnimator != null && mBounceAnimator.isRunning()) {
                mBounceAnimator.cancel();
            }
        }

        private void setOffset(float offset) {
            mOffset = offset;
            mView.setTranslationY(offset);
        }

        private void report() {
            if (mListener != null) {
                mListener.onOverScrollUpdate(this, mState, mOffset);
            }
        }
    }
}
