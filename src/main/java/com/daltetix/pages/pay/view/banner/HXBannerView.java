/*
 * Hosts a ViewPager2 with an optional page-dot view and can advance pages on a timer. Page
 * callbacks go first to the dot view and then to an outer listener. Adapter changes recount the
 * dots and restart the timer, and attaching to or detaching from the window starts or stops it.
 * Timed turns use a fake drag animated over mScrollDuration instead of the pager's own smooth
 * scroll.
 */
package com.daltetix.pages.pay.view.banner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Image banner: a ViewPager2 with page dots, optionally turning to the next page on its own; a
 * page turn made by the banner takes the set scroll duration.
 */
public class HXBannerView extends RelativeLayout {
    /**
     * Pause between timed turns in ms, counted from when the timer is posted.
     */
    private static final long AUTO_PLAY_INTERVAL = 3000;

    private final ViewPager2 mViewPager;
    private IndicatorView mIndicator;
    private ViewPager2.OnPageChangeCallback mOuterListener;
    private RecyclerView.Adapter<?> mAdapter;
    private boolean mAutoPlay = true;
    private long mScrollDuration = 500;
    /**
     * Offset reached at the previous animation frame of turnTo, so each frame drags only by the
     * difference.
     */
    private int mLastDrag;

    private final Runnable mAutoTurn = new Runnable() {
        @Override
        public void run() {
            // Wraps to page 0 after the last page: with 3 items, current page 2 gives (2+1)%3 = 0.
            // One item or none stops the loop without reposting.
            int count = mAdapter == null ? 0 : mAdapter.getItemCount();
            if (mAutoPlay && count > 1) {
                turnTo((mViewPager.getCurrentItem() + 1) % count);
                // The delay adds the turn duration, so each pause starts after the turn ends: 3000
                // + 500 = 3500 ms with the defaults.
                postDelayed(this, AUTO_PLAY_INTERVAL + mScrollDuration);
            }
        }
    };

    public HXBannerView(Context context) {
        this(context, null);
    }

    public HXBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HXBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager2(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOuterListener != null) {
                    mOuterListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mIndicator != null) {
                    mIndicator.onPageSelected(position);
                }
                if (mOuterListener != null) {
                    mOuterListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOuterListener != null) {
                    mOuterListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public HXBannerView setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        restartAutoPlay();
        return this;
    }

    public HXBannerView setIndicator(IndicatorView indicator) {
        if (mIndicator == indicator) {
            return this;
        }
        if (mIndicator != null) {
            removeView(mIndicator);
        }
        mIndicator = indicator;
        if (indicator != null) {
            // Params set on the indicator decide where it sits in this RelativeLayout. Without
            // them it goes to the top-left at wrap_content size.
            LayoutParams params = indicator.getParams();
            addView(indicator, params != null ? params : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            updateIndicator();
        }
        return this;
    }

    public HXBannerView setAdapter(RecyclerView.Adapter<?> adapter) {
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
        // Only count changes need the dots rebuilt, so full changes, inserts and removals all
        // route to onChanged.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateIndicator();
                restartAutoPlay();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }
        });
        updateIndicator();
        restartAutoPlay();
        return this;
    }

    public HXBannerView setOrientation(int orientation) {
        mViewPager.setOrientation(orientation);
        return this;
    }

    /**
     * Applies from the next timed turn on. The fallback in turnTo uses the pager's own animation
     * and ignores it.
     */
    public HXBannerView setPagerScrollDuration(long duration) {
        mScrollDuration = duration;
        return this;
    }

    public HXBannerView setOuterPageChangeListener(ViewPager2.OnPageChangeCallback listener) {
        mOuterListener = listener;
        return this;
    }

    private void updateIndicator() {
        if (mIndicator != null) {
            mIndicator.initIndicatorCount(mAdapter == null ? 0 : mAdapter.getItemCount());
            mIndicator.onPageSelected(mViewPager.getCurrentItem());
        }
    }

    private void restartAutoPlay() {
        // Removing first keeps at most one turn pending, so repeated calls do not stack timers.
        // Nothing is posted while detached, and onAttachedToWindow calls this again.
        removeCallbacks(mAutoTurn);
        if (mAutoPlay && isAttachedToWindow()) {
            postDelayed(mAutoTurn, AUTO_PLAY_INTERVAL);
        }
    }

    /** Turns to the page by a fake drag, so that the turn takes mScrollDuration. */
    private void turnTo(int item) {
        int current = mViewPager.getCurrentItem();
        boolean horizontal = mViewPager.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL;
        int pageSize = horizontal ? mViewPager.getWidth() : mViewPager.getHeight();
        // A pager that is not laid out yet, or one already being dragged, cannot start a fake
        // drag, so it falls back to the pager's own animated jump.
        if (pageSize == 0 || !mViewPager.beginFakeDrag()) {
            mViewPager.setCurrentItem(item, true);
            return;
        }
        // Example: from page 1 to page 0 on a 1080 px wide pager gives -1080.
        int distance = (item - current) * pageSize;
        ValueAnimator animator = ValueAnimator.ofInt(0, distance);
        animator.setDuration(mScrollDuration);
        mLastDrag = 0;
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            // Each frame drags by the change since the last frame, negated because a positive fake
            // drag moves toward the previous page. For example, values 0, 300 and 700 give drags
            // of -300 and then -400.
            mViewPager.fakeDragBy(-(value - mLastDrag));
            mLastDrag = value;
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending the drag lets the pager settle on the page it has reached.
                mViewPager.endFakeDrag();
            }
        });
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer is stopped before detaching, so no turn runs on a detached view.
        removeCallbacks(mAutoTurn);
        super.onDetachedFromWindow();
    }
}
