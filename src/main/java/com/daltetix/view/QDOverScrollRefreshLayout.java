/*
 * Wraps a QDRecyclerView in a pull-to-refresh layout and switches one FrameLayout among four
 * states: the list, a spinner, an error panel and an empty panel. The last three are inflated from
 * ViewStubs the first time they are needed. Callers drive the states through setRefreshing,
 * showLoading, setLoadingError and setEmptyData; each of these sets the list's visibility, and
 * setRefreshing(false) ends the pull animation after a delay. An observer registered in setAdapter
 * re-runs the empty check on every data change while mIsEmpty is set. Paging runs off one scroll
 * listener that calls OnLoadMoreListener when the last item comes into view, guarded by
 * mIsLoadMoring and mLoadMoreComplete, whose values are mirrored into a QDRecyclerViewAdapter.
 */
package com.daltetix.view;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltelio.QDReader.component.report.BookShelfStatistic;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.R;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.MaterialHeaderView;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.MaterialRefreshLayout;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.MaterialRefreshListener;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerView;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewItemDivider;
import com.jaltelio.QDReader.framework.widget.recyclerview.layoutmanager.SpeedLayoutManager;
import com.jaltelio.QDReader.framework.widget.threebounce.SpinKitView;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.bookshelf.adapter.BookShelfBaseAdapter;
import com.daltetix.util.FastClickUtil;
import com.daltetix.util.Navigator;

import java.lang.reflect.Field;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class QDOverScrollRefreshLayout extends MaterialRefreshLayout implements SkinCompatSupportable {
    protected static final int DEFAULT_CIRCLE_TARGET = 64;
    DispatchTouchListener mDispatchTouchListener;
    /**
     * True from the moment loadMore is fired until setLoadMoring(false) clears it, which only the
     * adapter observer's onChanged does; while true, further scrolls to the end do not call
     * loadMore again.
     */
    protected boolean mIsLoadMoring;
    /**
     * Set by the caller when no more pages exist. While true, reaching the end still shows the
     * footer through setLoadMoring(true) but never calls loadMore. Copied into the adapter by
     * setAdapter and setLoadMoreComplete.
     */
    protected boolean mLoadMoreComplete;
    /**
     * Gate for paging: the scroll listener ignores the end of the list while false, and setAdapter
     * pushes the value into a QDRecyclerViewAdapter so its footer feature matches.
     */
    protected boolean mLoadMoreEnable;
    OnLoadMoreListener mLoadMoreListener;
    SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;
    QDOnScrollListener mQDScrollListener;
    protected MaterialRefreshListener mSelfMaterialRefreshListener;
    /**
     * Re-applies the refreshing state only if mIsLoading is still true when it runs, so a run that
     * comes after setRefreshing(false) does nothing.
     */
    Runnable startRefreshRunnable;
    private boolean mIsNewUser;
    private SkinCompatBackgroundHelper mBackgroundTintHelper;
    protected ViewStub mErrorViewStub;
    protected ViewStub mEmptyViewStub;
    protected ViewStub mLoadingViewStub;
    protected View loadingView;
    protected QDRecyclerView mRecyclerView;
    protected FrameLayout frameLayout;
    protected QDRecyclerViewAdapter mAdapter;
    /**
     * Span count handed to SpeedLayoutManager; 1 gives a single column.
     */
    protected int mRowCount = 1;
    protected SpeedLayoutManager mLayoutManager;
    protected ViewGroup qd_empty_content_text_icon;
    protected SpinKitView spinKitView;
    protected LinearLayout qd_empty_layout;
    protected boolean mLoadupcomplete = true;
    protected TextView qd_empty_content_text;
    protected TextView empty_link;
    protected TextView empty_sub_text;
    protected ImageView qd_empty_content_icon;
    protected TextView qd_empty_content_btn;
    protected FontTextView empty_content_login_btn;
    protected FontTextView empty_content_login_text;
    protected LinearLayout qd_loading_view_error;
    protected TextView qd_loading_view_error_text;
    protected TextView qd_loading_view_error_btn;
    protected LayoutInflater inflater;
    /**
     * When true, setEmptyData scrolls back to the last item whenever the last item was already in
     * view, keeping a bottom-anchored list at its end.
     */
    protected boolean mLockToLast = false;

    /**
     * Mirrors the last setRefreshing argument. The load-more trigger is skipped while it is true.
     */
    protected boolean mIsLoading;
    protected View mEmptyTopView;

    /**
     * Message for the logged-in empty panel until setEmptyText replaces it.
     */
    protected String mEmptyText = "暂无数据";

    /**
     * Drawable resource for the empty panel; 0 hides the icon. When the user is logged out, any
     * non-zero value shows ic_empty_icon instead of this resource.
     */
    protected int mEmptyIcon = 0;

    protected boolean mIsShowBtn = false;

    protected String mEmptySubTitle = "";

    protected String mEmptyLink = "";

    /**
     * While true, every change reported to the observer from setAdapter re-runs
     * setEmptyData(true). Both setIsEmpty and setCheckEmpty write it.
     */
    protected boolean mIsEmpty = true;

    protected EmptyViewCallBack emptyViewCallBack;
    protected ErrorDataViewCallBack errorDataViewCallBack;

    protected RecyclerView.ItemDecoration mItemDivider;

    /**
     * Top padding for the empty layout. It is applied each time setEmptyData shows the panel, not
     * when it is set.
     */
    protected int emptyLayoutPadding = 0;

    /**
     * Top padding for the error panel. A value of 0 centers the panel both ways; any other value
     * centers it horizontally below this padding.
     */
    protected int errorLayoutPadding = 0;

    protected String emptyButtonText = "";
    protected RecyclerView.OnScrollListener onScrollListener;
    /**
     * Y of the last ACTION_DOWN seen by onInterceptTouchEvent, used to measure how far a drag has
     * moved.
     */
    protected float startY;

    /**
     * Unlike the attribute constructor, this one creates no SkinCompatBackgroundHelper, so
     * applySkin and setBackgroundResource skip the helper for views built in code.
     */
    public QDOverScrollRefreshLayout(Context context) {
        super(context);
        startRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (mIsLoading) {
                    superRefreshing(true);
                }
            }
        };
        // Field initializers have run by now, so mRowCount is 1 when init builds the first layout
        // manager.
        init();
    }

    public QDOverScrollRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QDOverScrollRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        startRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (mIsLoading) {
                    superRefreshing(true);
                }
            }
        };

        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr);
        // The QDRefreshView attributes are obtained and recycled at once; no value is read from
        // them.
        context.obtainStyledAttributes(attrs, R.styleable.QDRefreshView).recycle();
        init();
    }

    @Override
    public void applySkin() {
        // The helper is null for views made with the one-argument constructor.
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.applySkin();
        }
    }

    public void setIsEmpty(boolean isEmpty) {
        mIsEmpty = isEmpty;
    }

    public void setCheckEmpty(boolean isEmpty) {
        mIsEmpty = isEmpty;
    }

    public void setDispatchTouchListener(DispatchTouchListener dispatchTouchListener) {
        mDispatchTouchListener = dispatchTouchListener;
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        // Forwards to the list once it exists; before that, the flag is set on the layout itself.
        if (mRecyclerView != null) {
            mRecyclerView.setVerticalScrollBarEnabled(enabled);
        } else {
            super.setVerticalScrollBarEnabled(enabled);
        }
    }

    public void setLockInLast(boolean lockInLast) {
        mLockToLast = lockInLast;
        if (mRecyclerView != null) {
            // Also kept in mLockToLast, which setEmptyData reads on its own, apart from the
            // RecyclerView's setting.
            mRecyclerView.setLockInLast(lockInLast);
        }
    }

    protected View getChildView() {
        // Created once and cached. init calls this first, so mRecyclerView and mLayoutManager
        // exist for the rest of the view's life unless setLayoutManager replaces the manager.
        if (mRecyclerView == null) {
            // Inflated with a null root, so layout_ attributes on the XML root are ignored and the
            // FrameLayout parent in init supplies default params.
            mRecyclerView = (QDRecyclerView) LayoutInflater.from(getContext()).inflate(com.daltetix.R.layout.qd_recycler_view_layout, null);
            mRecyclerView.setVerticalScrollBarEnabled(false);
            mRecyclerView.setFadingEdgeLength(0);
            mRecyclerView.setHasFixedSize(false);
            mLayoutManager = new SpeedLayoutManager(getContext(), mRowCount);
            mRecyclerView.setLayoutManager(mLayoutManager);
        }
        return mRecyclerView;
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    private void init() {
        emptyLayoutPadding = 0;

        // The list sits inside frameLayout rather than directly in the refresh layout, so the
        // loading, error and empty views can later be added beside it as siblings.
        frameLayout = new FrameLayout(getContext());
        frameLayout.addView(getChildView());
        addView(frameLayout);

        // The three stubs are created detached. Each is added to frameLayout only when its view is
        // first needed, because ViewStub.inflate requires a parent.
        mErrorViewStub = new ViewStub(getContext());
        mErrorViewStub.setLayoutResource(com.daltetix.R.layout.qd_loading_view_error);

        mEmptyViewStub = new ViewStub(getContext());
        mEmptyViewStub.setLayoutResource(com.daltetix.R.layout.qd_empty_content_text_icon);

        mLoadingViewStub = new ViewStub(getContext());
        mLoadingViewStub.setLayoutResource(com.daltetix.R.layout.view_recyclerview_loading);
        setIsOverLay(true);
        setWaveShow(false);
        setProgressColors(new int[]{getContext().getResources().getColor(com.daltetix.R.color.primary1)});
        // Bridges the superclass pull gesture to the SwipeRefreshLayout-style listener from
        // setOnRefreshListener, and passes nest-finish on to the optional self listener.
        setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh();
                }
            }

            @Override
            public void onNestFinish() {
                if (mSelfMaterialRefreshListener != null) {
                    mSelfMaterialRefreshListener.onNestFinish();
                }
            }
        });
    }

    /**
     * Goes through the overridable setRefreshing, so the panels are updated as they are for any
     * other caller.
     */
    private void superRefreshing(boolean refreshing) {
        this.setRefreshing(refreshing);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener is told on every ACTION_DOWN, before the superclass sees the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mDispatchTouchListener != null) {
                mDispatchTouchListener.dispatchTouchEvent();
            }
        }
        // Any exception from the superclass dispatch is logged, and the event is reported as
        // unhandled instead of being thrown.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception ex) {
            Logger.exception(ex);
        }

        return false;
    }

    public void setAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        // Load-more state set before the adapter arrived is pushed into a QDRecyclerViewAdapter;
        // other adapter types get no such state.
        if (adapter instanceof QDRecyclerViewAdapter) {
            mAdapter = (QDRecyclerViewAdapter) adapter;
            mAdapter.openLoadMoreFeature(mLoadMoreEnable);
            mAdapter.setLoadMoreComplete(mLoadMoreComplete);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }
        // A new adapter hides any empty panel at once; the observer below decides again on the
        // next change.
        if (qd_empty_content_text_icon != null) {
            qd_empty_content_text_icon.setVisibility(View.GONE);
        }
        if (adapter != null) {
            // Each call registers a new observer on the given adapter. Every callback re-checks
            // emptiness when mIsEmpty is set, and setEmptyData also ends any refresh through
            // setRefreshing(false).
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // A full data change clears mIsLoadMoring, so the next scroll to the end can
                    // page again, and halts any scroll still running.
                    setLoadMoring(false);
                    if (mRecyclerView.isScrolling()) {
                        mRecyclerView.stopScroll();
                    }
                    super.onChanged();
                    if (mIsEmpty) {
                        setEmptyData(true);
                    }
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    if (mIsEmpty) {
                        setEmptyData(true);
                    }
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    if (mIsEmpty) {
                        setEmptyData(true);
                    }
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    if (mIsEmpty) {
                        setEmptyData(true);
                    }
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                    if (mIsEmpty) {
                        setEmptyData(true);
                    }
                }
            });
        }
    }

    /**
     * 获取当前第一个可见view
     */
    public View findFirstVisibleItemView() {
        // Returns null for an empty list: the position is then RecyclerView.NO_POSITION, and
        // findViewByPosition finds no view for it.
        int firstPosition = mLayoutManager
                .findFirstVisibleItemPosition();

        View view = mLayoutManager.findViewByPosition(firstPosition);

        return view;
    }

    public RecyclerView.ViewHolder getViewHolderByView(View view) {

        // A null view gives a null holder instead of asking the RecyclerView.
        if (view != null) {

            return mRecyclerView.getChildViewHolder(view);

        }
        return null;
    }

    public QDRecyclerViewAdapter getAdapter() {
        return mAdapter;
    }

    public int findLastVisibleItemPosition() {
        return mLayoutManager.findLastVisibleItemPosition();
    }

    public int findFirstVisibleItemPosition() {
        return mLayoutManager.findFirstVisibleItemPosition();
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return mLayoutManager.findFirstCompletelyVisibleItemPosition();
    }

    public void setProgressPosition(float bias) {
        float density = getResources().getDisplayMetrics().density;
    }

    public void setProgressPosition(int start, float end) {
        float density = getResources().getDisplayMetrics().density;
    }

    public void setDivider() {
        // The default divider color is opaque white (ARGB 0xFFFFFFFF).
        setDivider(0xFFFFFFFF);
    }

    /**
     * Each call replaces the previous decoration, so removeDivider removes the only one.
     */
    public void setDivider(int color) {
        if (mRecyclerView != null) {
            if (mItemDivider != null)
                mRecyclerView.removeItemDecoration(mItemDivider);
            mItemDivider = new QDRecyclerViewItemDivider(color);
            mRecyclerView.addItemDecoration(mItemDivider);
        }
    }

    public void removeDivider() {
        // mItemDivider stays set, so a later setDivider removes it again before adding the new
        // one; RecyclerView ignores removal of a decoration it does not hold.
        if (mRecyclerView != null && mItemDivider != null) {
            mRecyclerView.removeItemDecoration(mItemDivider);
        }
    }

    public void setRowCount(int rowCount) {
        mRowCount = rowCount;
        // A fresh manager replaces the old one, so any manager given to setLayoutManager is
        // dropped.
        mLayoutManager = new SpeedLayoutManager(getContext(), mRowCount);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Header and footer positions take the whole row and items take one span. With rowCount 3,
        // a header at position 0 returns 3 and fills its row, while item position 1 returns 1 and
        // shares a row with two others. With no adapter, every position takes one span.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                return mAdapter != null ? (mAdapter.isHeader(pos) || mAdapter.isFooter(pos) ? mLayoutManager
                        .getSpanCount() : 1) : 1;
            }
        });
    }

    public int getRowCount() {
        return mRowCount;
    }

    public void scrollToPosition(int position) {
        // Exceptions from the manager are logged, not thrown; the else branch runs only if the
        // manager was set to null.
        if (mLayoutManager != null) {
            try {
                mLayoutManager.scrollToPosition(position);
            } catch (Exception ec) {
                Logger.exception(ec);
            }

        } else {
            Logger.e(QDOverScrollRefreshLayout.class.getSimpleName(), "Please init layoutmanager first !");
        }
    }

    public void smoothScrollToPosition(int position) {
        // Errors from the RecyclerView are logged rather than thrown.
        try {
            mRecyclerView.smoothScrollToPosition(position);
        } catch (Exception ec) {
            Logger.exception(ec);
        }
    }

    protected View getScrollView() {
        // Target of canChildScrollUp; a subclass can return a different view.
        return getChildView();
    }

    @Override
    public boolean canChildScrollUp() {
        // Before API 14 the check is done by hand for each view type; from API 14 on, ViewCompat
        // asks the view whether it can scroll toward the top (direction -1).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (getScrollView() instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) getScrollView();
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView
                        .getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else if (getScrollView() instanceof RecyclerView) {
                // For a RecyclerView this returns true unless position 0 is the first fully
                // visible item. For example, a first completely visible position of 2 gives true.
                return (findFirstCompletelyVisibleItemPosition() != 0);
            } else {
                return getScrollView().getScrollY() > 0;
            }
        } else {
            return ViewCompat.canScrollVertically(getScrollView(), -1);
        }
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public void setRefreshEnable(boolean enabled) {
        // Enables or disables the whole layout through View.setEnabled.
        super.setEnabled(enabled);
    }

    public boolean getIsLoading() {
        return mIsLoading;
    }

    public void setRefreshing(boolean refreshing) {
        // The error panel is hidden on every call, but the empty panel only when refreshing
        // starts. On stop, setEmptyData calls this first and then decides about the empty panel
        // itself.
        if (qd_loading_view_error != null) {
            qd_loading_view_error.setVisibility(View.GONE);
        }
        if (refreshing) {
            if (qd_empty_content_text_icon != null) {
                qd_empty_content_text_icon.setVisibility(View.GONE);
            }
        }
        // The list is always made visible here, undoing the GONE set by showLoading or
        // setLoadingError.
        getChildView().setVisibility(View.VISIBLE);
        mIsLoading = refreshing;
        // Stopping hides the spinner from showLoading and ends the pull animation after the delay
        // in finishRefresh; starting hands over to the superclass showRefresh.
        if (!mIsLoading) {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (spinKitView != null) {
                spinKitView.stopAnimation();
            }
            finishRefresh();
        } else {
            showRefresh();
        }

    }

    @Override
    public void finishRefresh() {
        // 延迟后再结束父类的刷新状态
        postDelayed(() -> {
            super.finishRefreshing();
        }, 900);
    }

    public void showLoading() {
        // Inflated on first use and then reused; the spinner color is set and the animation
        // restarted on every call. The list stays hidden until setRefreshing makes it visible
        // again.
        if (loadingView == null) {
            frameLayout.addView(mLoadingViewStub);
            loadingView = mLoadingViewStub.inflate();
            spinKitView = (SpinKitView) loadingView.findViewById(com.daltetix.R.id.spinkitView);
        }
        spinKitView.setColor(Color.parseColor("#D5D9E0"));
        spinKitView.startAnimation();
        loadingView.setVisibility(View.VISIBLE);
        getChildView().setVisibility(View.GONE);
    }

    public void setLoadingError(String exception) {
        // Same as the two-argument form with superSetLoadingError false, so a list that already
        // has items stays on screen.
        setLoadingError(exception, false);
    }

    public void setLoadingError(String exception, boolean superSetLoadingError) {
        // The callback hears isError(true) before the data check, whichever view ends up shown.
        if (errorDataViewCallBack != null) {
            errorDataViewCallBack.isError(true);
        }
        // Ends refreshing first. This also hides any old error panel, which is shown again below
        // if needed.
        setRefreshing(false);
        boolean hasData = false;
        if (mRecyclerView != null) {
            RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
            if (adapter != null) {
                // The content count comes from QDRecyclerViewAdapter.getContentViewCount when that
                // type is used, otherwise from getItemCount. With 5 content items and
                // superSetLoadingError false, hasData is true, so only showError runs and the list
                // stays. With superSetLoadingError true, or with 0 items, the full error panel
                // replaces the list.
                int contentViewCount = 0;
                if (adapter instanceof QDRecyclerViewAdapter) {
                    contentViewCount = ((QDRecyclerViewAdapter) adapter).getContentViewCount();
                } else {
                    contentViewCount = adapter.getItemCount();
                }
                if (contentViewCount > 0 && !superSetLoadingError) {
                    hasData = true;
                }
            }
        }
        mIsLoading = false;
        if (hasData) {
            if (errorDataViewCallBack != null) {
                errorDataViewCallBack.showError(exception);
            }
            return;
        }
        // The first error inflates the panel, applies errorLayoutPadding and wires the retry
        // button; later errors only update the text.
        if (qd_loading_view_error == null) {
            frameLayout.addView(mErrorViewStub);
            qd_loading_view_error = (LinearLayout) mErrorViewStub.inflate();
            if (errorLayoutPadding != 0) {
                qd_loading_view_error.setGravity(Gravity.CENTER_HORIZONTAL);
                qd_loading_view_error.setPadding(0, errorLayoutPadding, 0, 0);
            } else {
                qd_loading_view_error.setGravity(Gravity.CENTER);
            }

            qd_loading_view_error_text = (TextView) qd_loading_view_error.findViewById(com.daltetix.R.id.qd_loading_view_error_text);
            qd_loading_view_error_btn = (TextView) qd_loading_view_error.findViewById(com.daltetix.R.id.qd_loading_view_error_btn);
            if (qd_loading_view_error_btn != null) {
                // Retry shows the spinner and calls the refresh listener directly, without
                // showRefresh.
                qd_loading_view_error_btn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        showLoading();
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onRefresh();
                        }
                    }
                });
            }
        }
        if (qd_loading_view_error_text != null) {
            qd_loading_view_error_text.setText(exception);
        }
        // The error panel and the list are shown one at a time: the list stays hidden until the
        // next setRefreshing call.
        qd_loading_view_error.setVisibility(View.VISIBLE);
        getChildView().setVisibility(View.GONE);
    }

    public boolean isShowLoadingError() {
        if (qd_loading_view_error != null) {
            return qd_loading_view_error.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    public int getVisibilityOfResetView() {
        // Returns INVISIBLE when the panel was never inflated. This class only sets the inflated
        // panel to VISIBLE or GONE, so that value marks the never-inflated case.
        if (qd_loading_view_error != null) {
            return qd_loading_view_error.getVisibility();
        }
        return View.INVISIBLE;
    }

    public void setEmptyData() {
        setEmptyData(true);
    }

    public void setEmptyData(boolean isVisible) {
        // Ends refreshing first, which also makes the list visible; the empty panel is then shown
        // over it or hidden.
        setRefreshing(false);
        // With no adapter, isEmpty stays false and the panel is hidden. For a
        // QDRecyclerViewAdapter only content rows count: 0 is empty. Exactly 1 is empty only for a
        // BookShelfBaseAdapter whose getBookShelfItemSize is 0. Any other count is not empty.
        // Other adapters are empty when getItemCount is 0.
        boolean isEmpty = false;
        if (mRecyclerView.getAdapter() != null) {
            if (mRecyclerView.getAdapter() instanceof QDRecyclerViewAdapter) {
                QDRecyclerViewAdapter adapter = (QDRecyclerViewAdapter) mRecyclerView.getAdapter();
                if (adapter != null) {
                    adapter.getHeaderViewCount();
                    if (adapter.getContentViewCount() == 0) {
                        isEmpty = true;
                    }
                    if (adapter.getContentViewCount() == 1) {
                        if (adapter instanceof BookShelfBaseAdapter) {
                            if (((BookShelfBaseAdapter) adapter).getBookShelfItemSize() != 0) {
                                isEmpty = false;
                            } else {
                                isEmpty = true;
                            }
                        }
                    }
                }
            } else {
                if (mRecyclerView.getAdapter().getItemCount() != 0) {
                    isEmpty = false;
                } else {
                    isEmpty = true;
                }
            }
        }

        if (isEmpty && isVisible) {
            // The panel is inflated once. Its child views are looked up, and the content button
            // and link are wired to emptyViewCallBack, only on that first pass.
            if (qd_empty_content_text_icon == null) {
                frameLayout.addView(mEmptyViewStub);
                qd_empty_content_text_icon = (ViewGroup) mEmptyViewStub.inflate();
                qd_empty_layout = (LinearLayout) qd_empty_content_text_icon.findViewById(com.daltetix.R.id.empty_layout);
                qd_empty_content_text = (TextView) qd_empty_content_text_icon.findViewById(com.daltetix.R.id.empty_content_icon_text);
                qd_empty_content_icon = (ImageView) qd_empty_content_text_icon.findViewById(com.daltetix.R.id.empty_content_icon_icon);
                empty_sub_text = (TextView) qd_empty_content_text_icon.findViewById(com.daltetix.R.id.empty_sub_text);
                empty_link = (TextView) qd_empty_content_text_icon.findViewById(com.daltetix.R.id.empty_link);
                qd_empty_content_btn = (TextView) qd_empty_content_text_icon.findViewById(com.daltetix.R.id.empty_content_icon_btn);
                empty_content_login_btn = (FontTextView) qd_empty_content_text_icon.findViewById(com.daltetix.R.id.empty_content_login_btn);
                empty_content_login_text = (FontTextView) qd_empty_content_text_icon.findViewById(com.daltetix.R.id.empty_content_login_text);
                qd_empty_content_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (emptyViewCallBack != null) {
                            emptyViewCallBack.onEmptyViewClick();
                        }
                    }
                });
                empty_link.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (emptyViewCallBack != null) {
                            emptyViewCallBack.onLinkClick();
                        }
                    }
                });
            }

            // Logged-out users see a login prompt instead of the configured text, link, sub-title
            // and button.
            if (!QDUserManager.getInstance().isLogin()) {
                if (qd_empty_content_icon != null) {
                    if (qd_empty_layout != null) {
                        qd_empty_layout.setPadding(0, emptyLayoutPadding, 0, 0);
                    }
                    // Any non-zero mEmptyIcon shows the fixed ic_empty_icon drawable here, not the
                    // configured resource.
                    if (mEmptyIcon != 0) {
                        qd_empty_content_icon.setImageResource(com.daltetix.R.drawable.ic_empty_icon);
                        qd_empty_content_icon.setVisibility(View.VISIBLE);
                    } else {
                        qd_empty_content_icon.setVisibility(View.GONE);
                    }
                }


                // The extra top view is detached from any current parent and put at index 0, so it
                // sits above the panel content. If its parent is not a ViewGroup, it cannot be
                // removed, stays where it is, and is not added.
                if (mEmptyTopView != null) {
                    if (mEmptyTopView.getParent() != null && mEmptyTopView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mEmptyTopView.getParent()).removeView(mEmptyTopView);
                    }
                    if (mEmptyTopView.getParent() == null) {
                        qd_empty_content_text_icon.addView(mEmptyTopView, 0);
                    }
                }

                qd_empty_content_text.setVisibility(View.GONE);
                empty_link.setVisibility(View.GONE);
                qd_empty_content_btn.setVisibility(View.GONE);
                empty_sub_text.setVisibility(View.GONE);


                empty_content_login_text.setVisibility(View.VISIBLE);
                empty_content_login_btn.setVisibility(View.VISIBLE);
                // The sign-in impression is reported unless FastClickUtil.isFastClick returns
                // true.
                if (!FastClickUtil.isFastClick()) {
                    BookShelfStatistic.statisticBookshelfSigninenter(0);
                }
                // The button label and the quickLogin argument depend on WelfareState. The click
                // handler reads mIsNewUser when the button is clicked, not when the panel was
                // shown.
                if (WelfareState.getInstance().getLoginType() >= 20 && WelfareState.getInstance().getHasReceiveWelfare() == 0) {
                    mIsNewUser = true;
                    empty_content_login_btn.setText(com.daltetix.R.string.go_login_freshman);
                } else {
                    empty_content_login_btn.setText(com.daltetix.R.string.go_login);
                }
                empty_content_login_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIsNewUser) {
                            Navigator.quickLogin(getContext(), 100);
                        } else {
                            Navigator.quickLogin(getContext(), 99);
                        }
                        BookShelfStatistic.statisticClickBookshelfSigninenter(0);
                    }
                });
                qd_empty_content_text_icon.setVisibility(View.VISIBLE);
            } else {
                // Logged-in path: the configured text is always shown, while the icon, sub-title,
                // link and button follow the values from setEmptyText.
                if (qd_empty_content_text != null) {
                    qd_empty_content_text.setVisibility(View.VISIBLE);
                    qd_empty_content_text.setText(mEmptyText);
                }

                if (qd_empty_content_icon != null) {
                    if (qd_empty_layout != null) {
                        qd_empty_layout.setPadding(0, emptyLayoutPadding, 0, 0);
                    }
                    if (mEmptyIcon != 0) {
                        qd_empty_content_icon.setImageResource(mEmptyIcon);
                        qd_empty_content_icon.setVisibility(View.VISIBLE);
                    } else {
                        qd_empty_content_icon.setVisibility(View.GONE);
                    }
                }
                if (mEmptyTopView != null) {
                    if (mEmptyTopView.getParent() != null && mEmptyTopView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mEmptyTopView.getParent()).removeView(mEmptyTopView);
                    }
                    if (mEmptyTopView.getParent() == null) {
                        qd_empty_content_text_icon.addView(mEmptyTopView, 0);
                    }
                }

                // The sub-title and link start hidden and are shown only for a non-empty string,
                // so null or "" from setEmptyText keeps them hidden.
                empty_sub_text.setVisibility(View.GONE);
                empty_link.setVisibility(View.GONE);

                if (empty_sub_text != null) {
                    if (mEmptySubTitle != null && !TextUtils.isEmpty(mEmptySubTitle)) {
                        empty_sub_text.setVisibility(View.VISIBLE);
                        empty_sub_text.setText(mEmptySubTitle);
                    }
                }

                if (empty_link != null) {
                    if (mEmptyLink != null && !TextUtils.isEmpty(mEmptyLink)) {
                        empty_link.setVisibility(View.VISIBLE);
                        empty_link.setText(mEmptyLink);
                    }
                }

                if (qd_empty_content_btn != null) {

                    // The button text is set even when the button is hidden, so mIsShowBtn alone
                    // decides whether it shows.
                    qd_empty_content_btn.setText(emptyButtonText);
                    if (mIsShowBtn) {
                        qd_empty_content_btn.setVisibility(View.VISIBLE);
                    } else {
                        qd_empty_content_btn.setVisibility(View.GONE);
                    }
                }

                // Login views from an earlier logged-out pass are hidden, so the two modes never
                // show together.
                empty_content_login_text.setVisibility(View.GONE);
                empty_content_login_btn.setVisibility(View.GONE);

                qd_empty_content_text_icon.setVisibility(View.VISIBLE);
            }
        } else {
            // When the list is not empty or the panel is not asked for, the panel is hidden and
            // the error callback is cleared with isError(false).
            if (qd_empty_content_text_icon != null) {
                qd_empty_content_text_icon.setVisibility(View.GONE);
            }

            if (errorDataViewCallBack != null) {
                errorDataViewCallBack.isError(false);
            }

        }

        if (mLayoutManager != null) {

            // Keeps a bottom-locked list at its end: with 20 items and position 19 in view, it
            // scrolls to 19 again. If position 19 is not in view, the list is left where it is.
            if (mLockToLast && mLayoutManager.findLastVisibleItemPosition() == mLayoutManager.getItemCount() - 1) {
                mLayoutManager.scrollToPosition(mLayoutManager.getItemCount() - 1);
            }
        }
    }

    public void setEmptyText(String text, int defaultResource, boolean isShowBtn) {
        // Values are only stored; the panel picks them up on the next setEmptyData. Sub-title,
        // link, button text and top view keep their earlier values.
        mEmptyIcon = defaultResource;
        mEmptyText = text;
        mIsShowBtn = isShowBtn;
    }

    public void setEmptyText(String text, int defaultResource, boolean isShowBtn, String emptySubTitle, String emptyLink, String buttonText) {
        // Also replaces the sub-title, link and button text; the top view is left as it was.
        mEmptyIcon = defaultResource;
        mEmptyText = text;
        mIsShowBtn = isShowBtn;
        mEmptyLink = emptyLink;
        mEmptySubTitle = emptySubTitle;
        emptyButtonText = buttonText;
    }


    public void setEmptyText(String text, int defaultResource, boolean isShowBtn, String emptySubTitle, String emptyLink, String buttonText, View emptyView) {
        // Also replaces the top view. Passing null stops setEmptyData from adding one, but a view
        // already added stays in the panel.
        mEmptyIcon = defaultResource;
        mEmptyText = text;
        mIsShowBtn = isShowBtn;
        mEmptyLink = emptyLink;
        mEmptySubTitle = emptySubTitle;
        emptyButtonText = buttonText;
        mEmptyTopView = emptyView;
    }

    /**
     * Both the RecyclerView and mLayoutManager, used by the find methods, scrolling and
     * setEmptyData, get this manager.
     */
    public void setLayoutManager(SpeedLayoutManager layout) {
        mLayoutManager = layout;
        mRecyclerView.setLayoutManager(layout);
    }

    public SpeedLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public QDRecyclerView getQDRecycleView() {
        return mRecyclerView;
    }


    public void setEmptyLayoutPadingTop(int paddingTop) {
        // Applied when setEmptyData next shows the panel, not at once.
        emptyLayoutPadding = paddingTop;
    }

    public void setErrorLayoutPaddingTop(int paddingTop) {
        // Stored for the first inflation and applied at once to a panel that already exists, with
        // the same gravity rule: 0 centers, any other value centers horizontally.
        errorLayoutPadding = paddingTop;
        if (qd_loading_view_error != null) {
            if (paddingTop == 0) {
                qd_loading_view_error.setGravity(Gravity.CENTER);
            } else {
                qd_loading_view_error.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            qd_loading_view_error.setPadding(0, errorLayoutPadding, 0, 0);
        }
    }

    private void initScrollListener() {
        // Built at most once, and only once the list exists. setOnLoadMoreListener and
        // setOnQDScrollListener both call this, and the one listener serves both.
        if (mRecyclerView == null) {
            return;
        }
        if (onScrollListener != null) {
            return;
        }
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The QD scroll listener sees every event before the paging check, even when
                // paging is off.
                if (mQDScrollListener != null) {
                    mQDScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mQDScrollListener != null) {
                    mQDScrollListener.onScrolled(recyclerView, dx, dy);
                }
                // Paging needs a load-more listener, paging enabled, and at least one content row.
                if (mLoadMoreListener != null && mLoadMoreEnable) {
                    RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                    if (adapter == null) {
                        return;
                    }
                    if (adapter instanceof QDRecyclerViewAdapter) {
                        if (((QDRecyclerViewAdapter) adapter).getContentViewCount() < 1) {
                            return;
                        }
                    } else {
                        if (adapter.getItemCount() < 1) {
                            return;
                        }
                    }
                    try {
                        // Fires when the last adapter position is in view during a scroll toward
                        // the end (dy > 0) and no refresh is running. With 30 items, last visible
                        // 29 and dy 12, the footer turns on and loadMore runs once. Later scrolls
                        // while mIsLoadMoring is true only show the footer again. When
                        // mLoadMoreComplete is true, the footer shows but loadMore is not called.
                        if (findLastVisibleItemPosition() == mLayoutManager
                                .getItemCount() - 1 && dy > 0 && !mIsLoading) {
                            setLoadMoring(true);
                            if (!mIsLoadMoring && !mLoadMoreComplete) {
                                mIsLoadMoring = true;
                                mLoadMoreListener.loadMore();
                            }
                        }
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
            }
        };
        // setOnScrollListener holds a single listener, replacing any set earlier through that
        // method.
        mRecyclerView.setOnScrollListener(onScrollListener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        // Registering a listener turns paging on and clears the complete flag, so setting it after
        // setLoadMoreComplete(true) starts paging again.
        mLoadMoreListener = onLoadMoreListener;
        initScrollListener();
        setLoadMoreEnable(true);
        setLoadMoreComplete(false);
    }

    public void setOnQDScrollListener(QDOnScrollListener qdScrollListener) {
        mQDScrollListener = qdScrollListener;
        initScrollListener();
    }

    public void setLoadMoreComplete(boolean enable) {
        // Kept here for the scroll check and mirrored into an attached adapter's footer;
        // setAdapter copies it into adapters attached later.
        mLoadMoreComplete = enable;
        if (mAdapter != null) {
            mAdapter.setLoadMoreComplete(enable);
        }
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        if (mAdapter != null) {
            mAdapter.openLoadMoreFeature(mLoadMoreEnable);
        }
    }

    private void setLoadMoring(boolean ismoring) {
        // Only the false case resets mIsLoadMoring. The true case leaves that to the scroll
        // listener, which sets it just before calling loadMore.
        if (!ismoring) {
            mIsLoadMoring = false;
        }
        if (mAdapter != null) {
            mAdapter.setLoadMoreIng(ismoring);
            if (ismoring && mRecyclerView != null) {
                // The footer refresh is posted because this runs inside a scroll callback, where
                // RecyclerView rejects adapter notifications. An out-of-range footer index is
                // logged.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mAdapter.notifyFooterItemChanged(0);
                        } catch (IndexOutOfBoundsException ex) {
                            Logger.e("Exception", ex.getMessage());
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A vertical move of more than 10 pixels from the down point makes the parent stop
        // intercepting for the rest of the gesture; UP or CANCEL hands interception back.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (Math.abs(ev.getY() - startY) > 10) {
                ViewParent viewParent = getParent();
                if (viewParent != null) {
                    viewParent.requestDisallowInterceptTouchEvent(true);
                    return super.onInterceptTouchEvent(ev);
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            ViewParent viewParent = getParent();
            if (viewParent != null) {
                viewParent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Each time a finger lifts, the superclass header view is put into its refreshing state
        // through setOnFreshByRelect.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            setOnFreshByRelect();
        }
        return super.onTouchEvent(ev);
    }

    private void setOnFreshByRelect() {
        // The field is looked up on the superclass of the runtime class, then made accessible and
        // read. Any failure, including a null header, is caught and logged under Tag.
        try {
            // 通过反射取父类的 mCustomMaterialHeaderView 并通知其进入刷新状态
            Field fieldTemp = this.getClass().getSuperclass().getDeclaredField("mCustomMaterialHeaderView");
            if (fieldTemp != null) {
                fieldTemp.setAccessible(true);
                MaterialHeaderView mMaterialHeaderView = (MaterialHeaderView) fieldTemp.get(this);
                mMaterialHeaderView.onRefreshing(this);
            }
        } catch (Exception e) {
            Log.e(Tag, e.toString());
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        // The helper is null for views from the one-argument constructor and before the attribute
        // constructor assigns it, so the check is needed.
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.onSetBackgroundResource(resId);
        }
    }

    public void setErrorDataViewCallBack(ErrorDataViewCallBack errorDataViewCallBack) {
        this.errorDataViewCallBack = errorDataViewCallBack;
    }

    public void setSelftMaterialRefreshListener(MaterialRefreshListener selftMaterialRefreshListener) {
        mSelfMaterialRefreshListener = selftMaterialRefreshListener;
    }

    private Boolean isNetworkReachable() {
        // Reads the active network through the application context: no active network gives false;
        // otherwise NetworkInfo.isAvailable decides.
        ConnectivityManager cm =
                (ConnectivityManager) ApplicationContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo current = cm.getActiveNetworkInfo();
        if (current == null) {
            return false;
        }
        return (current.isAvailable());
    }

    public void setEmptyViewCallBack(EmptyViewCallBack callBack) {
        emptyViewCallBack = callBack;
    }

    //RecyclerView没有在滚动或惯性滑动
    public boolean isNotCurrentlyScrolling() {
        // A missing list maps to -1, which never equals SCROLL_STATE_IDLE, so the result is false.
        int scrollingState = mRecyclerView == null ? -1 : mRecyclerView.getScrollState();
        //SCROLL_STATE_IDLE：The RecyclerView is not currently scrolling.
        return scrollingState == RecyclerView.SCROLL_STATE_IDLE;
    }

    //是否正在计算布局
    public boolean isComputingLayout() {
        // False when the list does not exist.
        return mRecyclerView != null && mRecyclerView.isComputingLayout();
    }

    public void setDivider(RecyclerView.ItemDecoration decoration) {
        if (mRecyclerView != null) {
            // Same replace-one rule as the color form, but the caller's decoration is stored as
            // given.
            if (mItemDivider != null) {
                mRecyclerView.removeItemDecoration(mItemDivider);
                mItemDivider = null;
            }
            mItemDivider = decoration;
            mRecyclerView.addItemDecoration(mItemDivider);
        }
    }

    public void setEmptyViewBackgroundColor(int colorId) {
        // Takes a color resource id. It only has effect once the empty panel is inflated and is
        // not applied again at inflation.
        if (qd_empty_layout != null) {
            qd_empty_layout.setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
        }
    }

    public void setErrorViewBackgroundColor(int colorId) {
        // Takes a color resource id and only affects an error panel that is already inflated.
        if (qd_loading_view_error != null) {
            qd_loading_view_error.setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
        }
    }

    /**
     * Told at every ACTION_DOWN in dispatchTouchEvent.
     */
    public static interface DispatchTouchListener {
        public void dispatchTouchEvent();
    }

    /**
     * Called from the scroll listener at the end of the list. mIsLoadMoring stays true until a
     * full adapter change (onChanged) clears it, so no second call comes before then.
     */
    public static interface OnLoadMoreListener {
        public void loadMore();
    }

    /**
     * Receives every scroll event from the shared listener, whether or not paging is on.
     */
    public static interface QDOnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState);

        public void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    /**
     * Clicks on the empty panel's link and content button; the login button does not go through
     * this.
     */
    public interface EmptyViewCallBack {
        public void onLinkClick();

        public void onEmptyViewClick();
    }

    /**
     * showError gets the message when data is already on screen. isError(true) comes on every
     * setLoadingError, and isError(false) when setEmptyData hides the empty panel.
     */
    public interface ErrorDataViewCallBack {
        public void showError(String tips);

        public void isError(boolean isError);
    }
}
