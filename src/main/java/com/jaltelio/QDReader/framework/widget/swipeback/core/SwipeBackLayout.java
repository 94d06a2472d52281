/*
 * Wraps an activity's content and lets a ViewDragHelper tracking the left edge drag it sideways.
 * attachToActivity must run first, since it sets mContentView, on which capture, layout and the
 * shadow depend. Each position change updates mContentLeft and mScrollPercent, which drive the
 * layout, shadow alpha, the parent's translation and the listeners; reaching 100% finishes the
 * activity. scrollToFinishActivity waits for onDrawComplete before sliding, and computeScroll
 * keeps settling animations running frame by frame.
 */
package com.jaltelio.QDReader.framework.widget.swipeback.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import com.jaltelio.QDReader.framework.widget.R;
import com.nineoldandroids.view.ViewHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds an activity's content and lets the user drag it off to the right from the left edge;
 * dragged far enough (or flung), the content slides out and the activity finishes. The page of
 * the parent activity moves in from a third of the width behind it.
 */
public class SwipeBackLayout extends FrameLayout implements TranslucentListenerCallback {
    /** Dragged past this share of the width, a release finishes the activity. */
    private static final float SCROLL_THRESHOLD = 0.3f;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();

        void onScroll(float percent, int px);
    }

    private final ViewDragHelper mDragHelper;
    private final List<SwipeListener> mListeners = new ArrayList<>();
    private final Drawable mShadow;
    private Activity mActivity;
    private WeakReference<Activity> mParentActivity;
    private View mContentView;
    private boolean mEnable = true;
    private float mScrollPercent;
    private int mContentLeft;
    private boolean mOverThreshold;
    private boolean mWaitingFinish;
    private boolean mDrawComplete;
    private boolean mPendingScrollFinish;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        // 400 dp per second in pixels, e.g. 1200 px/s at density 3.
        mDragHelper.setMinVelocity(400 * getResources().getDisplayMetrics().density);
        mShadow = getResources().getDrawable(R.drawable.swipeback_shadow_left);
    }

    public void setparentActivity(WeakReference<Activity> parentActivity) {
        mParentActivity = parentActivity;
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public int getViewDragState() {
        return mDragHelper.getViewDragState();
    }

    /** True once the content has left the screen and the activity is being finished. */
    public boolean inWaitingFinish() {
        return mWaitingFinish;
    }

    /** Moves the activity's content into this layout and this layout into the window. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        // The theme's window background is copied onto the moved content so it carries its own
        // background while sliding; a resource id of 0 means none and nothing is set.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        // A view can have only one parent, so the decor child is removed before being added here,
        // and this layout then takes its place in the decor.
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    /** Slides the content out and finishes, once the window can show the page below. */
    public void scrollToFinishActivity() {
        // Until the window reports it has drawn, the slide is only flagged; onDrawComplete replays
        // it.
        if (!mDrawComplete) {
            mPendingScrollFinish = true;
            return;
        }
        mPendingScrollFinish = false;
        if (mContentView != null) {
            // Target is width plus shadow width so the shadow leaves too and mScrollPercent
            // reaches exactly 1, which finishes the activity in onViewPositionChanged.
            mDragHelper.smoothSlideViewTo(mContentView, getWidth() + mShadow.getIntrinsicWidth(), 0);
            invalidate();
        }
    }

    @Override
    public void onDrawComplete(boolean isOpaque) {
        mDrawComplete = true;
        if (mPendingScrollFinish) {
            scrollToFinishActivity();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        // An ArrayIndexOutOfBoundsException from the helper is treated as not intercepting.
        try {
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here so the helper sees every event.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mContentView != null) {
            // Lays the content at mContentLeft so a relayout mid-drag keeps the offset instead of
            // snapping back to 0.
            mContentView.layout(mContentLeft, 0, mContentLeft + mContentView.getMeasuredWidth(),
                    mContentView.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // Shadow is drawn only while the content is shifted right and the helper is dragging or
        // settling.
        if (child == mContentView && mContentLeft > 0 && mDragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            mShadow.setBounds(child.getLeft() - mShadow.getIntrinsicWidth(), child.getTop(), child.getLeft(), child.getBottom());
            // Fades as the content leaves, e.g. 25% scrolled gives alpha 191.
            mShadow.setAlpha((int) ((1 - mScrollPercent) * 255));
            mShadow.draw(canvas);
        }
        return result;
    }

    @Override
    public void computeScroll() {
        // continueSettling returns true while the slide still has steps, so each frame asks for
        // another until it ends.
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private void moveParent(float percent) {
        Activity parent = mParentActivity == null ? null : mParentActivity.get();
        if (parent != null && !parent.isFinishing()) {
            View parentDecor = parent.getWindow().getDecorView();
            // The parent starts a third of the width to the left and reaches 0 at 100%, e.g. width
            // 1080 at 0.5 gives -180 px.
            ViewHelper.setTranslationX(parentDecor, -(getWidth() / 3f) * (1 - percent));
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            // Listeners hear an edge touch even when the touched view is not the content;
            // mOverThreshold is reset for the new drag.
            boolean edge = mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            if (edge) {
                mOverThreshold = false;
                for (SwipeListener listener : mListeners) {
                    listener.onEdgeTouch(ViewDragHelper.EDGE_LEFT);
                }
            }
            return view == mContentView && edge;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A positive range lets ViewDragHelper treat the child as horizontally draggable when
            // checking touch slop.
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between 0 and its own width, so it never moves left.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            // Share of width plus shadow, e.g. left 540, width 1080, shadow 30 gives 0.486.
            mScrollPercent = Math.abs((float) left / (mContentView.getWidth() + mShadow.getIntrinsicWidth()));
            moveParent(mScrollPercent);
            invalidate();
            // mOverThreshold acts as an armed flag: set while below the threshold, it lets
            // crossing the threshold during a drag fire onScrollOverThreshold once until the
            // content drops back below.
            if (mScrollPercent < SCROLL_THRESHOLD && !mOverThreshold) {
                mOverThreshold = true;
            }
            if (mScrollPercent >= SCROLL_THRESHOLD && mOverThreshold
                    && mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                mOverThreshold = false;
                for (SwipeListener listener : mListeners) {
                    listener.onScrollOverThreshold();
                }
            }
            for (SwipeListener listener : mListeners) {
                listener.onScroll(mScrollPercent, left);
            }
            // Dragging is clamped to the child width, so with a shadow of nonzero width 1 is
            // reached only by settling or sliding to width plus shadow.
            if (mScrollPercent >= 1 && mActivity != null && !mActivity.isFinishing()) {
                mWaitingFinish = true;
                mActivity.finish();
                // The content has already slid off, so no window transition is played.
                mActivity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            // Any rightward velocity flings out, zero velocity goes out only past 30% (strictly),
            // and leftward velocity returns to 0; e.g. release at 0.4 with no velocity slides out.
            int left = xvel > 0 || (xvel == 0 && mScrollPercent > SCROLL_THRESHOLD)
                    ? width + mShadow.getIntrinsicWidth() : 0;
            mDragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : mListeners) {
                // Listeners get each new state with the percent at that moment.
                listener.onScrollStateChange(state, mScrollPercent);
            }
        }
    }
}
