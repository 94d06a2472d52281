// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), which no registry serves: a layout that
// holds one content view with a header above and a footer below. Pulling the content down past the header's
// height and letting go refreshes; pulling it up at its end loads more. The header, footer and listeners are told
// of each move and state, and finishRefresh/finishLoadMore close the layout again. In pure scroll mode the content
// is only dragged past its ends and springs back, without refreshing or loading.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * Touch reaches this stub only through onInterceptTouchEvent and onTouchEvent; the library's
 * layout also takes part in nested scrolling as a NestedScrollingParent, so nested scrolling
 * children behave differently here.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int ANIMATION_DURATION = 250;

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private View mContent;
    private int mHeaderHeight = DensityUtil.dp2px(100);
    private int mFooterHeight = DensityUtil.dp2px(60);
    private int mSpinner;
    private RefreshState mState = RefreshState.None;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    /**
     * The flag is stored but nothing in this stub reads it, so turning it off changes nothing; in
     * the library it decides whether the content may be dragged past its ends.
     */
    private boolean mEnableOverScrollDrag = true;
    private boolean mEnablePureScrollMode = false;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnMultiPurposeListener mMultiPurposeListener;
    private ValueAnimator mAnimator;
    private final int mTouchSlop;
    private float mDownY;
    private int mDownSpinner;
    private boolean mDragging;
    private final RefreshKernel mKernel = new RefreshKernel() {
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mRefreshHeader == null) {
                mRefreshHeader = (RefreshHeader) child;
                mRefreshHeader.onInitialized(mKernel, mHeaderHeight, maxDrag(mHeaderHeight));
            } else if (child instanceof RefreshFooter && mRefreshFooter == null) {
                mRefreshFooter = (RefreshFooter) child;
                mEnableLoadMore = true;
                mRefreshFooter.onInitialized(mKernel, mFooterHeight, maxDrag(mFooterHeight));
            } else if (mContent == null) {
                mContent = child;
            }
        }
    }

    // ---- settings

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }

    public SmartRefreshLayout setEnablePureScrollMode(boolean enabled) {
        mEnablePureScrollMode = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setHeaderHeight(float dp) {
        mHeaderHeight = DensityUtil.dp2px(dp);
        if (mRefreshHeader != null) {
            mRefreshHeader.onInitialized(mKernel, mHeaderHeight, maxDrag(mHeaderHeight));
        }
        requestLayout();
        return this;
    }

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        if (header != null) {
            addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            header.onInitialized(mKernel, mHeaderHeight, maxDrag(mHeaderHeight));
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        mRefreshFooter = footer;
        if (footer != null) {
            addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            footer.onInitialized(mKernel, mFooterHeight, maxDrag(mFooterHeight));
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || listener != null;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mMultiPurposeListener = listener;
        return this;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    // ---- refresh and load

    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        setState(RefreshState.PullDownToRefresh);
        animateSpinner(mHeaderHeight, new Runnable() {
            @Override
            public void run() {
                setState(RefreshState.ReleaseToRefresh);
                startRefresh();
            }
        });
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        // Here the finish is only posted to the next frame; the library's no-argument
        // finishRefresh instead waits until the refresh has been shown for up to 300 ms.
        return finishRefresh(true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(final boolean success) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.Refreshing) {
                    return;
                }
                int delay = mRefreshHeader == null ? 0 : mRefreshHeader.onFinish(SmartRefreshLayout.this, success);
                setState(RefreshState.RefreshFinish);
                close(delay);
            }
        });
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        // Like finishRefresh here, this is posted at once; the library's no-argument
        // finishLoadMore also waits until the loading has been shown for up to 300 ms.
        return finishLoadMore(true);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(final boolean success) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.Loading) {
                    return;
                }
                int delay = mRefreshFooter == null ? 0 : mRefreshFooter.onFinish(SmartRefreshLayout.this, success);
                setState(RefreshState.LoadFinish);
                close(delay);
            }
        });
        return this;
    }

    private void close(int delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateSpinner(0, new Runnable() {
                    @Override
                    public void run() {
                        setState(RefreshState.None);
                    }
                });
            }
        }, Math.max(0, delay));
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        moveSpinner(mHeaderHeight, false);
        if (mRefreshHeader != null) {
            mRefreshHeader.onReleased(this, mHeaderHeight, maxDrag(mHeaderHeight));
            mRefreshHeader.onStartAnimator(this, mHeaderHeight, maxDrag(mHeaderHeight));
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        moveSpinner(-mFooterHeight, false);
        if (mRefreshFooter != null) {
            mRefreshFooter.onReleased(this, mFooterHeight, maxDrag(mFooterHeight));
            mRefreshFooter.onStartAnimator(this, mFooterHeight, maxDrag(mFooterHeight));
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onLoadMore(this);
        }
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(this, old, state);
        }
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onStateChanged(this, old, state);
        }
    }

    private static int maxDrag(int height) {
        return (int) (height * MAX_DRAG_RATE);
    }

    // ---- the spinner: how far the content stands from its place (down > 0, up < 0)

    /** Moves the content to the given offset; while dragging, the pull state follows the offset. */
    public void moveSpinner(int spinner, boolean isDragging) {
        if (mSpinner == spinner && !isDragging) {
            return;
        }
        mSpinner = spinner;
        if (isDragging && !mEnablePureScrollMode && !mState.isOpening() && !mState.isFinishing()) {
            if (spinner > 0) {
                setState(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            } else if (spinner < 0) {
                setState(-spinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            }
        }
        if (mEnablePureScrollMode) {
            requestLayout(); // only the content moves; header and footer have no part in it
            return;
        }
        if (spinner >= 0 && mRefreshHeader != null) {
            float percent = mHeaderHeight == 0 ? 0 : 1f * spinner / mHeaderHeight;
            int max = maxDrag(mHeaderHeight);
            if (isDragging) {
                mRefreshHeader.onPulling(percent, spinner, mHeaderHeight, max);
                if (mMultiPurposeListener != null) {
                    mMultiPurposeListener.onHeaderPulling(mRefreshHeader, percent, spinner, mHeaderHeight, max);
                }
            } else {
                mRefreshHeader.onReleasing(percent, spinner, mHeaderHeight, max);
                if (mMultiPurposeListener != null) {
                    mMultiPurposeListener.onHeaderReleasing(mRefreshHeader, percent, spinner, mHeaderHeight, max);
                }
            }
        }
        if (spinner <= 0 && mRefreshFooter != null) {
            float percent = mFooterHeight == 0 ? 0 : -1f * spinner / mFooterHeight;
            if (isDragging) {
                // Footer moves reach only the footer in this stub; the library also reports them
                // to the multi-purpose listener, as it does for the header.
                mRefreshFooter.onPulling(percent, -spinner, mFooterHeight, maxDrag(mFooterHeight));
            } else {
                mRefreshFooter.onReleasing(percent, -spinner, mFooterHeight, maxDrag(mFooterHeight));
            }
        }
        requestLayout();
    }

    private void animateSpinner(int target, final Runnable end) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                if (!mCanceled && end != null) {
                    end.run();
                }
            }
        });
        mAnimator.start();
    }

    // ---- touch

    private boolean canPullDown() {
        return (mEnableRefresh || mEnablePureScrollMode) && (mContent == null || !mContent.canScrollVertically(-1));
    }

    /**
     * Loading starts only when the user pulls past the footer height; this stub has no automatic
     * load-more when the content reaches its end, which the library does by default.
     */
    private boolean canPullUp() {
        return (mEnablePureScrollMode || mEnableLoadMore && mRefreshFooter != null) && mContent != null
                && !mContent.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDownSpinner = mSpinner;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState.isOpening() || mState.isFinishing()) {
                    break;
                }
                float dy = ev.getY() - mDownY;
                if ((dy > mTouchSlop && canPullDown()) || (dy < -mTouchSlop && canPullUp())) {
                    mDragging = true;
                    mDownY = ev.getY();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDownSpinner = mSpinner;
                return mState == RefreshState.None && (mEnableRefresh || mEnableLoadMore || mEnablePureScrollMode);
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    return false;
                }
                // The drag here is a fixed half of the finger's move, clamped at the maximum; the
                // library damps the drag more the farther it goes.
                int spinner = mDownSpinner + (int) ((ev.getY() - mDownY) * DRAG_RATE);
                if (spinner > 0 && !canPullDown() || spinner < 0 && !canPullUp()) {
                    spinner = 0;
                }
                int max = spinner > 0 ? maxDrag(mHeaderHeight) : maxDrag(mFooterHeight);
                moveSpinner(Math.max(-max, Math.min(max, spinner)), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    return false;
                }
                mDragging = false;
                release();
                return true;
            default:
                return mDragging;
        }
    }

    private void release() {
        if (mState == RefreshState.ReleaseToRefresh) {
            animateSpinner(mHeaderHeight, new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            });
        } else if (mState == RefreshState.ReleaseToLoad) {
            animateSpinner(-mFooterHeight, new Runnable() {
                @Override
                public void run() {
                    startLoadMore();
                }
            });
        } else {
            animateSpinner(0, new Runnable() {
                @Override
                public void run() {
                    setState(RefreshState.None);
                }
            });
        }
    }

    // ---- measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
            if (isPart(child, mRefreshHeader)) {
                // The header is always given the height set on this layout; the library lets a
                // fixed height in the header's own layout params take precedence.
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
            } else if (isPart(child, mRefreshFooter)) {
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(mFooterHeight, MeasureSpec.EXACTLY));
            } else {
                int mode = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                        ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY;
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(innerHeight, mode));
                contentHeight = Math.max(contentHeight, child.getMeasuredHeight());
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = contentHeight + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentBottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (isPart(child, mRefreshHeader)) {
                // The header always moves together with the content here; the library reads the
                // header's SpinnerStyle, such as FixedBehind or Scale, to decide how it is placed.
                child.layout(left, top + mSpinner - h, left + w, top + mSpinner);
            } else if (isPart(child, mRefreshFooter)) {
                child.layout(left, contentBottom + mSpinner, left + w, contentBottom + mSpinner + h);
            } else {
                // Child margins are not applied in this stub's measure and layout; the library
                // lays its children out with margin layout params.
                child.layout(left, top + mSpinner, left + w, top + mSpinner + h);
            }
        }
    }

    private static boolean isPart(View child, RefreshInternal part) {
        return part != null && part.getView() == child;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
