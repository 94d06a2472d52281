/*
 * Turns a downward drag on its content into an opening header and, past a threshold, a refresh.
 * onInterceptTouchEvent records where the finger went down and claims the gesture once it moves
 * down past the touch slop while the content sits at its top. onTouchEvent then turns the drag
 * into mOffset, and setOffset applies it to the header and content. On release the header either
 * opens to mHeaderHeight and refreshes, or animates shut. mRefreshing stays set from startRefresh
 * to finishRefreshing and makes both touch handlers fall back to default handling. A header view
 * that implements MaterialHeaderListener hears each stage.
 */
package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh layout. Pulling its content down (when the content can't scroll up any more)
 * opens a header; let go past the header's height it refreshes ({@link MaterialRefreshListener}),
 * else it closes again. The header (a {@link MaterialHeaderView}, or the view given to
 * {@link #resetHeaderView}) hears each stage through {@link MaterialHeaderListener}. In overlay mode
 * the header opens over the content, otherwise it pushes the content down.
 */
public class MaterialRefreshLayout extends FrameLayout {
    protected static final String Tag = MaterialRefreshLayout.class.getSimpleName();
    /**
     * The header opens at half the finger's travel, so a 100 px drag gives an offset of 50 px.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Converted to pixels in the constructor: at density 3.0 this is 210 px.
     */
    private static final int DEFAULT_HEADER_HEIGHT_DP = 70;

    /**
     * Holds the header view; its layout height is the current offset, so it starts hidden at
     * height 0.
     */
    private final FrameLayout mHeaderContainer;
    /** The header when it is a MaterialHeaderView; subclasses read it by this name through reflection. */
    private MaterialHeaderView mCustomMaterialHeaderView;
    private View mHeaderView;
    private View mChildView;
    private MaterialRefreshListener mRefreshListener;
    /**
     * In pixels: the release threshold, the resting offset while refreshing, and half the maximum
     * pull.
     */
    private float mHeaderHeight;
    private boolean mIsOverlay;
    private boolean mRefreshing;
    /**
     * Written on ACTION_DOWN during interception and read by onTouchEvent, so both measure the
     * drag from the same point.
     */
    private float mTouchStartY;
    /**
     * Current header height in pixels; animateTo starts each animation from it.
     */
    private float mOffset;
    private final int mTouchSlop;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = DEFAULT_HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density;
        mHeaderContainer = new FrameLayout(context);
        mCustomMaterialHeaderView = new MaterialHeaderView(context);
        mHeaderView = mCustomMaterialHeaderView;
        mHeaderContainer.addView(mHeaderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // ViewGroup's addView overloads route through the override below, which is why that
        // override must recognise the container.
        super.addView(mHeaderContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /** The first view added (besides the header) is the content that is pulled. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Only the first non-header child becomes the content; later children are added but never
        // moved by a pull.
        if (mChildView == null && child != mHeaderContainer) {
            mChildView = child;
            // Keeps the header drawn above the content, which overlay mode relies on.
            mHeaderContainer.bringToFront();
        }
    }

    /**
     * Null when the header does not implement the interface, so every stage callback is guarded.
     */
    private MaterialHeaderListener headerListener() {
        return mHeaderView instanceof MaterialHeaderListener ? (MaterialHeaderListener) mHeaderView : null;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setIsOverLay(boolean isOverlay) {
        mIsOverlay = isOverlay;
        // After resetHeaderView with another kind of view this is null, and overlay only changes
        // whether the content is translated.
        if (mCustomMaterialHeaderView != null) {
            mCustomMaterialHeaderView.setIsOverLay(isOverlay);
        }
    }

    /** Shows the default header's wave or hides it (transparent). */
    public void setWaveShow(boolean show) {
        // Passing true leaves the wave colour as it is.
        if (mCustomMaterialHeaderView != null && !show) {
            mCustomMaterialHeaderView.setWaveColor(Color.TRANSPARENT);
        }
    }

    public void setProgressColors(int[] colors) {
        if (mCustomMaterialHeaderView != null) {
            mCustomMaterialHeaderView.setProgressColors(colors);
        }
    }

    public void setHeaderBackgroundColor(int color) {
        mHeaderContainer.setBackgroundColor(color);
    }

    public void setHeaderHeight(int height) {
        // Taken as pixels, unlike the dp default, and used from the next pull on.
        mHeaderHeight = height;
    }

    /** Puts the view in place of the header. */
    public void resetHeaderView(View headerView) {
        mHeaderContainer.removeAllViews();
        mHeaderView = headerView;
        // Cleared when the new header is not a MaterialHeaderView, which turns the style setters
        // into no-ops.
        mCustomMaterialHeaderView = headerView instanceof MaterialHeaderView ? (MaterialHeaderView) headerView : null;
        mHeaderContainer.addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Whether the content can still scroll up; the pull starts only when it can't. */
    public boolean canChildScrollUp() {
        // Direction -1 asks whether the content can still scroll toward its top; with no content
        // the pull is always allowed.
        return mChildView != null && mChildView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing or disabled, gestures go to the content and cannot start a new pull.
        if (!isEnabled() || mRefreshing) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move counts: with a slop of 24 px, moving 30 px down at the top
                // intercepts, while any upward move never does.
                if (ev.getY() - mTouchStartY > mTouchSlop && !canChildScrollUp()) {
                    MaterialHeaderListener listener = headerListener();
                    if (listener != null) {
                        listener.onBegin(this);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isEnabled() || mRefreshing) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Upward drags clamp to 0. With a 210 px header, a 500 px drag gives 250, which
                // stays under the 420 px cap.
                float dy = Math.max(0, (e.getY() - mTouchStartY) * DRAG_RATE);
                setOffset(Math.min(dy, mHeaderHeight * 2));
                MaterialHeaderListener listener = headerListener();
                if (listener != null) {
                    // The ratio can exceed 1, up to 2; the 250 px example reports about 1.19.
                    listener.onPull(this, mOffset / mHeaderHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                MaterialHeaderListener l = headerListener();
                if (l != null) {
                    l.onRelease(this, mOffset / mHeaderHeight);
                }
                // With a 210 px header, releasing at 250 refreshes and releasing at 150 closes.
                if (mOffset >= mHeaderHeight) {
                    startRefresh(true);
                } else {
                    animateTo(0, null);
                }
                return true;
            default:
                // Consuming every other action, including ACTION_DOWN, keeps later events of the
                // gesture coming here.
                return true;
        }
    }

    private void setOffset(float offset) {
        mOffset = offset;
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // Fractional pixels are truncated, so an offset of 0.9 collapses the header to 0.
        lp.height = (int) offset;
        mHeaderContainer.setLayoutParams(lp);
        // In overlay mode the content stays still and the header grows over it.
        if (mChildView != null && !mIsOverlay) {
            mChildView.setTranslationY(offset);
        }
    }

    private void animateTo(float target, final Runnable end) {
        // Runs for 200 ms from the current offset. Every frame goes through setOffset, and end
        // runs only after the animation finishes.
        ValueAnimator animator = ValueAnimator.ofFloat(mOffset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        if (end != null) {
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    end.run();
                }
            });
        }
        animator.start();
    }

    private void startRefresh(final boolean notify) {
        // Set before the open animation so no new drag can interfere while the header settles.
        mRefreshing = true;
        animateTo(mHeaderHeight, null);
        MaterialHeaderListener listener = headerListener();
        if (listener != null) {
            listener.onRefreshing(this);
        }
        // showRefresh passes false, so only a real pull or autoRefresh asks the listener to load.
        if (notify && mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    /** Opens the header in its refreshing state, without asking the listener to refresh. */
    public void showRefresh() {
        // Repeated calls while refreshing do nothing. Unlike autoRefresh, this also sends onBegin
        // to the header.
        if (!mRefreshing) {
            MaterialHeaderListener listener = headerListener();
            if (listener != null) {
                listener.onBegin(this);
            }
            startRefresh(false);
        }
    }

    /** Opens the header and asks the listener to refresh, as a pull would. */
    public void autoRefresh() {
        if (!mRefreshing) {
            startRefresh(true);
        }
    }

    /** Ends the refresh: the header closes and the listener hears {@code onFinish}. */
    public void finishRefreshing() {
        // Cleared at once so touches work during the close; onComplete and onFinish wait until the
        // header has fully closed.
        mRefreshing = false;
        animateTo(0, new Runnable() {
            @Override
            public void run() {
                MaterialHeaderListener listener = headerListener();
                if (listener != null) {
                    listener.onComplete(MaterialRefreshLayout.this);
                }
                if (mRefreshListener != null) {
                    mRefreshListener.onFinish();
                }
            }
        });
    }

    /**
     * Same as finishRefreshing.
     */
    public void finishRefresh() {
        finishRefreshing();
    }
}
