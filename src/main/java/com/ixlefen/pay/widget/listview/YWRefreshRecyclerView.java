/*
 * A pull-to-refresh container whose list is built lazily by getChildView and then reused by every
 * list method. setRefreshing(true) only records the loading state and posts startRefreshRunnable,
 * which shows the spinner 200 ms later if loading is still on, so short loads never show it.
 * canChildScrollUp asks that same list whether it can move toward its top, which decides whether a
 * downward drag refreshes or scrolls. Touch interception keeps a vertical drag here by asking
 * parent views not to take it. The constructors cast the context to Activity, so one must be
 * supplied.
 */
package com.ixlefen.pay.widget.listview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daltetix.webview.QDRecyclerViewAdapter;
import com.daltetix.webview.QDRecyleViewItemDivider;
import com.ixlefen.pay.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerView;

/**
 * SwipeRefreshLayout holding a FrameLayout that wraps one QDRecyclerView. The list uses a
 * one-column GridLayoutManager.
 */
public class YWRefreshRecyclerView extends SwipeRefreshLayout
{
    QDRecyclerViewAdapter mAdapter;

    QDRecyclerView mRecyclerView;

    FrameLayout frameLayout;

    GridLayoutManager mLayoutManager;

    /**
     * Set from the constructor context; a non-Activity context throws ClassCastException there.
     */
    Activity ctx;

    private boolean mLockToLast;

    /**
     * Spinner end target in dp, scaled by screen density in setProgressPosition.
     */
    private static final int DEFAULT_CIRCLE_TARGET = 64;

    private QDRecyleViewItemDivider mItemDivider;

    Runnable startRefreshRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Checked at run time so a refresh turned off within the delay never shows the
            // spinner.
            if (mIsLoading)
            {
                superRefreshing(true);
            }
        }
    };

    public YWRefreshRecyclerView(Context context)
    {
        super(context);
        mLockToLast = false;
        ctx = (Activity)context;
        init();
    }

    public YWRefreshRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mLockToLast = false;
        ctx = (Activity)context;
        init();
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled)
    {
        // Applies to the list once it exists and to this layout before that.
        if (mRecyclerView != null)
        {
            mRecyclerView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        }
        else
        {
            super.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        }
    }

    /**
     * 返回RecyclerView
     */
    protected View getChildView(Context context)
    {
        if (mRecyclerView == null)
        {
            // Built once; later calls return the same instance, so the settings here hold for the
            // life of the view.
            mRecyclerView = (QDRecyclerView)LayoutInflater.from(context).inflate(R.layout.yw_pay_recycler_view, null);
            mRecyclerView.setVerticalScrollBarEnabled(false);
            mRecyclerView.setFadingEdgeLength(0);
            mRecyclerView.setHasFixedSize(false);
            // Span count 1 gives a single-column list.
            mLayoutManager = new GridLayoutManager(context, 1);
            mRecyclerView.setLayoutManager(mLayoutManager);
        }
        return mRecyclerView;
    }

    public FrameLayout getFrameLayout()
    {
        return frameLayout;
    }

    private void init()
    {
        TypedArray typedArray = getContext().obtainStyledAttributes(new int[] {R.attr.ywpay_main_color});
        // Uses the theme's ywpay_main_color for the spinner, or a fixed fallback color when the
        // theme lacks it; the array is recycled right after reading.
        setColorSchemeColors(typedArray.getColor(0, Color.parseColor("#d23e3b")));
        typedArray.recycle();
        frameLayout = new FrameLayout(ctx);
        // The list is wrapped in frameLayout, which getFrameLayout exposes to callers.
        frameLayout.addView(getChildView(ctx));
        addView(frameLayout);
    }

    public YWRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);
        mLockToLast = false;
        ctx = (Activity)context;
        init();
    }

    private void superRefreshing(boolean loading)
    {
        // Calls the base class directly, bypassing the delayed logic in the setRefreshing
        // override.
        super.setRefreshing(loading);
    }

    public void setAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter)
    {
        // Only a QDRecyclerViewAdapter is kept for getAdapter(). Any other adapter is still set on
        // the list, but getAdapter() keeps returning the previous value.
        if (adapter instanceof QDRecyclerViewAdapter)
        {
            mAdapter = (QDRecyclerViewAdapter)adapter;
        }
        if (mRecyclerView != null)
        {
            mRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * 返回第一个可见的item 的view
     * 
     * @return View
     */
    public View findFirstVisibleItemView()
    {
        View firstItem = null;
        // With no visible item the position is RecyclerView.NO_POSITION and the lookup yields
        // null.
        int firstPos = mLayoutManager.findFirstVisibleItemPosition();
        firstItem = mLayoutManager.findViewByPosition(firstPos);
        return firstItem;
    }

    /**
     * 返回View对应的ViewHolder
     * 
     * @return
     */
    public RecyclerView.ViewHolder getViewHolderByView(View view)
    {
        RecyclerView.ViewHolder viewHolder = null;
        if (view != null)
        {
            // getChildViewHolder throws if the view is not a direct child of the list, so pass an
            // item view such as the one from findFirstVisibleItemView.
            viewHolder = mRecyclerView.getChildViewHolder(view);
        }
        return viewHolder;
    }

    public QDRecyclerViewAdapter getAdapter()
    {
        return mAdapter;
    }

    public int findLastVisibleItemPosition()
    {
        return mLayoutManager.findLastVisibleItemPosition();
    }

    public int findFirstVisibleItemPosition()
    {
        return mLayoutManager.findFirstVisibleItemPosition();
    }

    public int findFirstCompletelyVisibleItemPosition()
    {
        return mLayoutManager.findFirstCompletelyVisibleItemPosition();
    }

    /**
     * 设置Progress下拉的目标位置
     * 
     * @param offset 要往下shift多少的offset
     */
    public void setProgressPosition(float offset)
    {
        // Example: at density 3.0 with offset 20, the target is 3.0 * 64 + 20 = 212 px; any
        // fraction is truncated.
        setProgressViewEndTarget(false,
            (int)(getResources().getDisplayMetrics().density * DEFAULT_CIRCLE_TARGET + offset));
    }

    /**
     * 设置Progress的起始位置和下拉的目标位置
     * 
     * @param start
     * @param offset 要往下shift多少的offset
     */
    public void setProgressPosition(int start, float offset)
    {
        // start is passed unchanged as a pixel offset, while the end uses the same 64 dp plus
        // offset as above.
        setProgressViewOffset(false, start,
            (int)(getResources().getDisplayMetrics().density * DEFAULT_CIRCLE_TARGET + offset));
    }

    public void setDivider()
    {
        setDivider(-1);
    }

    public void setDivider(int dividerColor)
    {
        if (mRecyclerView != null)
        {
            // Each call replaces the previous decoration, so removeDivider() removes the only one.
            if (mItemDivider != null)
            {
                mRecyclerView.removeItemDecoration(mItemDivider);
            }
            mItemDivider = new QDRecyleViewItemDivider(dividerColor);
            mRecyclerView.addItemDecoration(mItemDivider);
        }
    }

    public void removeDivider()
    {
        if (mRecyclerView != null && mItemDivider != null)
        {
            mRecyclerView.removeItemDecoration(mItemDivider);
        }
    }

    /**
     * 滚到那个View的位置
     * 
     * @param position
     */
    public void scrollToPosition(int position)
    {
        mLayoutManager.scrollToPosition(position);
    }

    /**
     * 平滑的滚动到那个位置
     * 
     * @param position
     */
    public void smoothScrollToPosition(int position)
    {
        mRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * 返回用于判断能否向上滚动的View
     * 
     * @return
     */
    protected View getScrollView()
    {
        return getChildView(ctx);
    }

    @Override
    public boolean canChildScrollUp()
    {
        // Direction -1 asks whether the list can scroll toward its top; while it can, a downward
        // drag scrolls the list instead of starting a refresh.
        return ViewCompat.canScrollVertically(getScrollView(), -1);
    }

    /**
     * 设置刷新有效
     * 
     * @param enable
     */
    public void setRefreshEnable(boolean enable)
    {
        this.setEnabled(enable);
    }

    protected boolean mIsLoading = false;

    /**
     * 获取是否正在刷新
     */
    public boolean getIsLoading()
    {
        return mIsLoading;
    }

    @Override
    public void setRefreshing(boolean refreshing)
    {
        // The list is made visible on every call, so a caller that hid it sees it again when
        // refresh starts or stops.
        getChildView(ctx).setVisibility(View.VISIBLE);
        mIsLoading = refreshing;
        // False stops the spinner at once; true posts startRefreshRunnable for 200 ms later, and
        // each such post re-checks mIsLoading, so a false set in between keeps the spinner hidden.
        if (!mIsLoading)
        {
            super.setRefreshing(false);
        }
        else
        {
            // 延迟显示刷新动画
            postDelayed(startRefreshRunnable, 200);
        }
    }

    private float startY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent x)
    {
        if (x.getAction() == MotionEvent.ACTION_DOWN)
        {
            // The down position is the reference for the move threshold below.
            startY = x.getY();
        }
        else if (x.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Only vertical travel is measured: once it exceeds 10 px the parent is asked not to
            // intercept, keeping the rest of the gesture here, and up or cancel lifts that
            // request.
            if (Math.abs(x.getY() - startY) > 10)
            {
                ViewParent p = getParent();
                if (p != null)
                {
                    p.requestDisallowInterceptTouchEvent(true);
                    return super.onInterceptTouchEvent(x);
                }
            }
        }
        else if (x.getAction() == MotionEvent.ACTION_UP || x.getAction() == MotionEvent.ACTION_CANCEL)
        {
            ViewParent p = getParent();
            if (p != null)
            {
                p.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onInterceptTouchEvent(x);
    }

    public void setLockInLast(boolean mLockToLast)
    {
        this.mLockToLast = mLockToLast;
        if (mRecyclerView != null)
        {
            // The flag is stored here and also forwarded to the list, which init creates during
            // construction.
            mRecyclerView.setLockInLast(mLockToLast);
        }
    }

}
