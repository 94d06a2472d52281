/*
 * Shows one child view at a time from a data list and steps through the list on a timer, sliding
 * each change for 300 ms. execute rebuilds every child through the create and bind callbacks, so
 * those callbacks must be set before it runs. show then makes only the target child visible and
 * slides the previous child out while the new one slides in. The mNext runnable reposts itself
 * every mInterval milliseconds while it can advance, and attaching or detaching the view restarts
 * or cancels that chain.
 */
package com.daltetix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.daltetix.R;
import com.jaltelio.QDReader.framework.widget.banner.callback.BindViewCallBack;
import com.jaltelio.QDReader.framework.widget.banner.callback.CreateViewCallBack;
import com.jaltelio.QDReader.framework.widget.banner.callback.OnClickBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner that shows one item of its data at a time and scrolls to the next every interval,
 * sideways or (orientation 1) upwards; with loop set it starts again after the last item. Its
 * views come from the create callback, are filled by the bind callback, and a tap on one reports
 * that item to the click listener.
 */
public class QDScrollBanner extends FrameLayout {
    /**
     * Orientation 1 slides along the vertical axis; any other value slides sideways.
     */
    private static final int VERTICAL = 1;

    private CreateViewCallBack mCreateViewCallBack;
    private BindViewCallBack mBindViewCallBack;
    private OnClickBannerListener mClickListener;
    private final List<Object> mData = new ArrayList<>();
    private int mOrientation;
    private boolean mLoop;
    private boolean mAutoPlay;
    private int mInterval = 3000;
    /**
     * Index of the visible child, shared by show and mNext; show updates it after choosing which
     * child leaves.
     */
    private int mCurrent;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // The tick advances while a next item exists, or wraps when loop is set. Example: with
            // 3 items and mCurrent 2, loop on gives (2 + 1) % 3 = 0, while loop off ends the chain
            // because nothing is reposted.
            if (mCurrent + 1 < mData.size() || mLoop) {
                show((mCurrent + 1) % mData.size(), true);
                postDelayed(this, mInterval);
            }
        }
    };

    public QDScrollBanner(Context context) {
        this(context, null);
    }

    public QDScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QDScrollBanner);
            mAutoPlay = a.getBoolean(R.styleable.QDScrollBanner_banner_auto_play, false);
            // The current mInterval is the fallback, so a layout without this attribute keeps 3000
            // ms.
            mInterval = a.getInt(R.styleable.QDScrollBanner_banner_interval, mInterval);
            mLoop = a.getBoolean(R.styleable.QDScrollBanner_banner_loop, false);
            mOrientation = a.getInt(R.styleable.QDScrollBanner_banner_orientation, 0);
            a.recycle();
        }
    }

    public QDScrollBanner createView(CreateViewCallBack callBack) {
        mCreateViewCallBack = callBack;
        return this;
    }

    public QDScrollBanner bindView(BindViewCallBack callBack) {
        mBindViewCallBack = callBack;
        return this;
    }

    public QDScrollBanner setOnClickBannerListener(OnClickBannerListener listener) {
        mClickListener = listener;
        return this;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
    }

    /**
     * Shows the data from its first item; with auto play on, the scrolling starts.
     */
    @SuppressWarnings("unchecked")
    public void execute(List<?> data) {
        // A tick scheduled for the old list is cancelled before the children and data are
        // replaced.
        removeCallbacks(mNext);
        removeAllViews();
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        for (int i = 0; i < mData.size() && mCreateViewCallBack != null; i++) {
            // Each click handler keeps its own copy of the index it was built for.
            final int position = i;
            // The last argument is always 0 here.
            View view = mCreateViewCallBack.createView(getContext(), this, 0);
            if (mBindViewCallBack != null) {
                mBindViewCallBack.bindView(view, mData.get(i), i);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onClickBanner(v, mData.get(position), position);
                    }
                }
            });
            addView(view);
        }
        // With empty data nothing is shown and no auto play starts.
        if (!mData.isEmpty()) {
            show(0, false);
            if (mAutoPlay) {
                startAutoPlay();
            }
        }
    }

    public void startAutoPlay() {
        mAutoPlay = true;
        removeCallbacks(mNext);
        // With one item there is nothing to scroll to, so no tick is posted. mAutoPlay still stays
        // true, so a later attach calls startAutoPlay again.
        if (mData.size() > 1) {
            postDelayed(mNext, mInterval);
        }
    }

    private void show(int position, boolean animate) {
        View old = getChildAt(mCurrent);
        View next = getChildAt(position);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        // The slide runs only when both children exist and are different views.
        if (animate && old != null && next != null && old != next) {
            boolean vertical = mOrientation == VERTICAL;
            // The incoming view moves from one full width or height of itself into place. The
            // outgoing view moves from its place to one size beyond the opposite edge.
            next.startAnimation(slide(vertical, 1, 0));
            // The loop above has just hidden the old child, so it is made visible again for its
            // exit slide. The listener hides it once the slide ends.
            old.setVisibility(VISIBLE);
            Animation out = slide(vertical, 0, -1);
            out.setFillAfter(false);
            final View leaving = old;
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    leaving.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            old.startAnimation(out);
        }
        mCurrent = position;
    }

    /**
     * from and to are fractions of the view's own size on the chosen axis.
     */
    private static Animation slide(boolean vertical, float from, float to) {
        Animation animation = vertical
                ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        return animation;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the pending tick, so reattaching restarts the chain.
        if (mAutoPlay) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending tick so the runnable stops reposting while the view is off the
        // window.
        removeCallbacks(mNext);
    }
}
