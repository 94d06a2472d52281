/*
 * Puts a QDRecyclerView inside a FrameLayout that is the content of the pull-to-refresh parent.
 * Loading, error and empty placeholder views are inflated from ViewStubs on first use and stacked
 * over the list. setAdapter registers a data observer that calls setEmptyData on each change when
 * empty detection is on. setEmptyData first calls setRefreshing(false), so any such change also
 * ends the refresh state. setRefreshing, showLoading, setLoadingError and setEmptyData switch
 * between the list and the overlays, while one scroll listener both forwards scroll events and
 * triggers load-more near the end of the list.
 */
package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerView;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewItemDivider;
import com.jaltelio.QDReader.framework.widget.recyclerview.layoutmanager.SpeedLayoutManager;
import com.jaltelio.QDReader.framework.widget.threebounce.SpinKitView;

/**
 * 包装了recyclerview的refreshlayout，方便出现加载，错误，空信息提示
 */

public class QDOverScrollRefreshLayout extends MaterialRefreshLayout {

    private static final int DEFAULT_CIRCLE_TARGET = 64;

    /**
     * Receives clicks on the empty view's button. The error callback below is told isError(true)
     * by setLoadingError, isError(false) when setEmptyData finds content, and showError instead of
     * the error overlay when the list already has rows.
     */
    private EmptyViewCallBack emptyViewCallBack;
    private ErrorDataViewCallBack errorDataViewCallBack;

    /**
     * Created once by getChildView during init. Many methods below dereference it or
     * mLayoutManager without a null check, relying on construction having run.
     */
    protected QDRecyclerView mRecyclerView;
    /**
     * Holds the list plus the placeholder views. Placeholders are added later, so they stack above
     * the list in the FrameLayout.
     */
    FrameLayout frameLayout;
    /**
     * Set only when setAdapter receives a QDRecyclerViewAdapter and null otherwise. With a plain
     * adapter, load-more flags and the footer state are never pushed anywhere.
     */
    QDRecyclerViewAdapter mAdapter;
    /**
     * The adapter and observer pair is remembered so the observer can be unregistered from the old
     * adapter when a new one is set.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mObservedAdapter;
    private RecyclerView.AdapterDataObserver mDataObserver;
    protected SpeedLayoutManager mLayoutManager;
    /**
     * Span count handed to SpeedLayoutManager; 1 unless setRowCount changes it.
     */
    protected int mRowCount = 1;
    SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;
    protected LayoutInflater inflater;
    private RecyclerView.ItemDecoration mItemDivider;
    private boolean mLoadupcomplete = true;
    /**
     * When true, setEmptyData scrolls back to the last item if it is already visible.
     */
    private boolean mLockToLast = false;
    String mEmptyText = "暂无数据";
    int mEmptyIcon = 0;
    boolean mIsShowBtn = false;
    /**
     * Load-more state. mIsLoadMoring stops loadMore from being called again while a load is
     * pending, and mLoadMoreComplete stops it for good until reset.
     */
    private boolean mLoadMoreEnable;
    private boolean mLoadMoreComplete;
    private boolean mIsLoadMoring;
    /**
     * When false, adapter changes no longer run setEmptyData, so neither the empty overlay nor the
     * refresh state is updated by data changes.
     */
    private boolean mIsEmpty = true;//默认设置为true,默认需要检测空

    public void setIsEmpty(boolean mIsEmpty) {
        this.mIsEmpty = mIsEmpty;
    }


    /**
     * Stubs are built in init but attached to frameLayout only just before their first inflate. A
     * null check on the inflated view field ensures each stub is inflated at most once.
     */
    ViewStub mEmptyViewStub;
    ViewStub mErrorViewStub;
    private SpinKitView spinKitView;
    private MaterialRefreshListener mSelfMaterialRefreshListener;
    public TextView qd_empty_content_btn;
    ImageView qd_empty_content_icon;
    LinearLayout qd_empty_layout;
    TextView qd_empty_content_text;
    View qd_empty_content_text_icon;
    private ViewStub mLoadingViewStub;
    private View loadingView;
    TextView qd_loading_view_error_btn;
    TextView qd_loading_view_error_setting_btn;
    TextView qd_loading_view_error_text;
    View qd_loading_view_error;
    /**
     * Top padding applied to the empty layout each time setEmptyData shows it.
     */
    int emptyLayoutPadding = 0;
    private String emptyButtonText = "";
    private int emptyButtonTextColor = 0;
    private Drawable emptyButtonBackgroud;
    /**
     * Y of the last ACTION_DOWN seen by onInterceptTouchEvent, used as the origin for the move
     * threshold.
     */
    private float startY;
    RecyclerView.OnScrollListener onScrollListener;
    QDOnScrollListener mQDScrollListener;
    DispatchTouchListener mDispatchTouchListener;
    OnLoadMoreListener mLoadMoreListener;

    /**
     * The code-only constructor sets the no-network-settings flag to true, the same default the
     * XML constructor reads, then builds the children.
     */
    public QDOverScrollRefreshLayout(Context context) {
        super(context);
        mShowNoNetworkSettings = true;
        init();
    }

    public QDOverScrollRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private boolean mShowNoNetworkSettings;

    public void setDispatchTouchListener(DispatchTouchListener dispatchTouchListener) {
        mDispatchTouchListener = dispatchTouchListener;
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        if (mRecyclerView != null) {
            mRecyclerView.setVerticalScrollBarEnabled(enabled);
        } else {
            super.setVerticalScrollBarEnabled(enabled);
        }
    }

    /**
     * Stores the flag for setEmptyData and also passes it on to the list when the list exists.
     */
    public void setLockInLast(boolean lock) {
        mLockToLast = lock;
        if (mRecyclerView != null)
            mRecyclerView.setLockInLast(lock);
    }

    /**
     * Reads showNoNetworkSettings from the QDRefreshView styleable, default true, and recycles the
     * TypedArray before building the children.
     */
    public QDOverScrollRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QDRefreshView);
        mShowNoNetworkSettings = typedArray.getBoolean(R.styleable.QDRefreshView_showNoNetworkSettings, true);
        typedArray.recycle();
        init();
    }

    /**
     * 初始化RecyclerView
     */
    protected View getChildView() {
        // Lazy creation: later calls return the same instance. Inflating with a null parent leaves
        // layout params to be assigned when init adds it to frameLayout. The layout manager uses
        // the current mRowCount.
        if (mRecyclerView == null) {
            mRecyclerView = (QDRecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.qd_recycler_view_layout, null);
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

    /**
     * Builds the hierarchy (list inside frameLayout inside this layout), prepares the three
     * placeholder stubs without attaching them, and sets the refresh visuals (overlay, no wave,
     * primary color).
     */
    private void init() {
        emptyLayoutPadding = 0;

        frameLayout = new FrameLayout(getContext());
        frameLayout.addView(getChildView());

        addView(frameLayout);

        // ViewStub.inflate needs a parent, which is why showLoading, setLoadingError and
        // setEmptyData each add their stub to frameLayout right before inflating it.
        mErrorViewStub = new ViewStub(getContext());
        mErrorViewStub.setLayoutResource(R.layout.qd_loading_view_error);
        mEmptyViewStub = new ViewStub(getContext());
        mEmptyViewStub.setLayoutResource(R.layout.qd_empty_content_text_icon);
        mLoadingViewStub = new ViewStub(getContext());
        mLoadingViewStub.setLayoutResource(R.layout.view_recyclerview_loading);

        setIsOverLay(true);
        setWaveShow(false);
        setProgressColors(new int[]{getContext().getResources().getColor(R.color.colorPrimary)});
        // Bridges the superclass callbacks. A pull-triggered onRefresh goes to the
        // SwipeRefreshLayout-style listener, and onNestFinish goes to the listener set by
        // setSelftMaterialRefreshListener.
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
     * Goes through this class's setRefreshing, so the overlays are reset along with the indicator.
     */
    private void superRefreshing(boolean refreshing) {
        setRefreshing(refreshing);
    }

    /**
     * Checks mIsLoading when it runs, not when it is created. If the load has already finished by
     * then, no indicator is shown.
     */
    Runnable startRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsLoading) {
                superRefreshing(true);
            }
        }
    };

    protected boolean mIsLoading = false;

    /**
     * Every ACTION_DOWN notifies the dispatch listener before normal dispatch. An exception thrown
     * while dispatching is logged and swallowed, and the event is then reported as unhandled
     * (false).
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mDispatchTouchListener != null)
                mDispatchTouchListener.dispatchTouchEvent();
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            Logger.exception(e);
        }
        return false;
    }

    /**
     * 对应RecyclerView的setAdapter方法
     */
    public void setAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        // Copies the current load-more settings into the new adapter, so setLoadMoreEnable and
        // setLoadMoreComplete calls made before setAdapter still take effect.
        if (adapter instanceof QDRecyclerViewAdapter) {
            this.mAdapter = (QDRecyclerViewAdapter) adapter;
            this.mAdapter.openLoadMoreFeature(mLoadMoreEnable);
            this.mAdapter.setLoadMoreComplete(mLoadMoreComplete);
        } else {
            this.mAdapter = null;
        }
        if (mObservedAdapter != null)
            mObservedAdapter.unregisterAdapterDataObserver(mDataObserver);
        mObservedAdapter = adapter;
        if (mRecyclerView != null)
            mRecyclerView.setAdapter(adapter);
        // Hides any empty view left from the previous adapter. The observer decides again on the
        // next data change.
        if (qd_empty_content_text_icon != null)
            qd_empty_content_text_icon.setVisibility(View.GONE);

        if (adapter != null) {
            // Each call registers a new observer after the previous one has been unregistered.
            adapter.registerAdapterDataObserver(mDataObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // Only this full-change callback clears the load-more guard and the adapter's
                    // loading footer. Range notifications leave mIsLoadMoring set, so the next
                    // loadMore waits for a notifyDataSetChanged.
                    setLoadMoring(false);
                    if (mRecyclerView.isScrolling())
                        mRecyclerView.stopScroll();
                    super.onChanged();
                    if (mIsEmpty)
                        setEmptyData();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Range changes only re-run the empty check, and only while mIsEmpty is on.
                    // The same holds for the inserted, removed and moved callbacks below.
                    super.onItemRangeChanged(positionStart, itemCount);
                    if (mIsEmpty)
                        setEmptyData();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    if (mIsEmpty)
                        setEmptyData();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    if (mIsEmpty)
                        setEmptyData();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                    if (mIsEmpty)
                        setEmptyData();
                }
            });
        }

    }


    /**
     * 对应RecyclerView 的findFirstVisibleItemPosition
     */
    public View findFirstVisibleItemView() {
        // Returns null when there is no visible position, because findViewByPosition finds no view
        // for it.
        int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        View itemView = mLayoutManager.findViewByPosition(firstVisibleItemPosition);
        return itemView;
    }

    /**
     * 对应RecyclerView 的getChildViewHolder
     */
    public RecyclerView.ViewHolder getViewHolderByView(View itemView) {
        // A null view yields a null holder instead of reaching RecyclerView.
        if (itemView != null) {
            return mRecyclerView.getChildViewHolder(itemView);
        }
        return null;
    }

    /**
     * 对应RecyclerView 的Adapter
     */
    public QDRecyclerViewAdapter getAdapter() {
        // Null whenever the adapter set was not a QDRecyclerViewAdapter, even though the list
        // itself still has an adapter.
        return mAdapter;
    }

    /**
     * 对应RecyclerView 的findLastVisibleItemPosition
     */
    public int findLastVisibleItemPosition() {
        return mLayoutManager.findLastVisibleItemPosition();
    }

    public int findFirstVisibleItemPosition() {
        return mLayoutManager.findFirstVisibleItemPosition();
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return mLayoutManager.findFirstCompletelyVisibleItemPosition();
    }

    public void setProgressPosition(float distance) {
        float density = getResources().getDisplayMetrics().density;
    }

    public void setProgressPosition(int mCircleDiameter, float distance) {
        float density = getResources().getDisplayMetrics().density;
    }

    public void setDivider() {
        // Delegates with -1 as the color argument.
        setDivider(-1);
    }

    /**
     * 添加Item分割线
     *
     * @param color 颜色
     */
    public void setDivider(int color) {
        // Removes the previous decoration first, so repeated calls replace the divider instead of
        // stacking several.
        if (mRecyclerView != null) {
            if (mItemDivider != null)
                mRecyclerView.removeItemDecoration(mItemDivider);
            mItemDivider = new QDRecyclerViewItemDivider(color);
            mRecyclerView.addItemDecoration(mItemDivider);
        }
    }

    /**
     * 移除Item分割线
     */
    public void removeDivider() {
        // The field keeps its reference, so the next setDivider call removes it again before
        // adding the new one.
        if (mRecyclerView != null && mItemDivider != null)
            mRecyclerView.removeItemDecoration(mItemDivider);
    }

    public void setDivider(RecyclerView.ItemDecoration itemDeco) {
        if (mRecyclerView != null) {
            if (mItemDivider != null) {
                mRecyclerView.removeItemDecoration(mItemDivider);
                mItemDivider = null;
            }
            mItemDivider = itemDeco;
            mRecyclerView.addItemDecoration(mItemDivider);
        }
    }

    /**
     * 设置列数
     *
     * @param rowCount 列数
     */
    public void setRowCount(int rowCount) {
        // Builds a fresh layout manager with rowCount spans, so the old manager's scroll state is
        // dropped. Headers and footers get the full span count and content cells get 1. Example:
        // with rowCount 3, a header at position 0 fills a row and the content items sit three per
        // row. With no QD adapter, every position gets 1.
        mRowCount = rowCount;
        mLayoutManager = new SpeedLayoutManager(getContext(), mRowCount);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                return mAdapter == null ? 1 : mAdapter.isHeader(position)
                        || mAdapter.isFooter(position) ? mLayoutManager
                        .getSpanCount() : 1;
            }
        });
    }

    public int getRowCount() {
        return mRowCount;
    }

    /**
     * Receives the events forwarded by the internal scroll listener installed in
     * initScrollListener.
     */
    public interface QDOnScrollListener {

        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    /**
     * 将item滚动到指定索引
     */
    public void scrollToPosition(int position) {
        // Jumps through the layout manager with no animation, unlike smoothScrollToPosition below,
        // which goes through the list.
        mLayoutManager.scrollToPosition(position);
    }

    /**
     * 将item滚动到指定索引(自带动画)
     */
    public void smoothScrollToPosition(int position) {
        mRecyclerView.smoothScrollToPosition(position);
    }

    protected View getScrollView() {
        return getChildView();
    }

    /**
     * 判断RecyclerView是否已经滑到顶部
     */
    @Override
    public boolean canChildScrollUp() {
        // True means the list is not at its top, so a pull should not start a refresh. On API 14
        // and above, ViewCompat checks whether the list can scroll upward (direction -1). In the
        // older branch a RecyclerView counts as at top only when position 0 is completely visible.
        // Example: a first completely visible position of 2 gives true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (getScrollView() instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) getScrollView();
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView
                        .getChildAt(0).getTop() < absListView.getPaddingTop());
            } else if (getScrollView() instanceof RecyclerView) {
                return findFirstCompletelyVisibleItemPosition() != 0 ? true : false;
            } else {
                return getScrollView().getScrollY() > 0;
            }
        } else {
            return ViewCompat.canScrollVertically(getScrollView(), -1);
        }
    }

    /**
     * This listener is called both by a pull-triggered refresh through init's bridge and by the
     * error view's retry button.
     */
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener refreshListener) {
        this.mOnRefreshListener = refreshListener;
    }

    public void setRefreshEnable(boolean flag) {
        setEnabled(flag);
    }

    public boolean getIsLoading() {
        return mIsLoading;
    }

    /**
     * Central visibility reset. It always hides the error overlay and shows the list, but hides
     * the empty overlay only when a refresh starts. Stopping also hides the loading overlay, stops
     * the spinner and calls finishRefresh; starting calls showRefresh. setLoadingError and
     * setEmptyData begin with setRefreshing(false) to clear state before choosing what to show.
     */
    public void setRefreshing(boolean isRefreshing) {
        if (qd_loading_view_error != null) {
            qd_loading_view_error.setVisibility(View.GONE);
        }
        if (isRefreshing && qd_empty_content_text_icon != null) {
            qd_empty_content_text_icon.setVisibility(View.GONE);
        }
        getChildView().setVisibility(View.VISIBLE);
        mIsLoading = isRefreshing;
        if (!mIsLoading) {
            if (loadingView != null)
                loadingView.setVisibility(View.GONE);

            if (spinKitView != null)
                spinKitView.stopAnimation();
            finishRefresh();
        } else {
            showRefresh();
        }
    }

    /**
     * The first call attaches and inflates the loading stub, and later calls reuse that view. It
     * does not set mIsLoading; the overlay is hidden again by setRefreshing(false).
     */
    public void showLoading() {
        if (loadingView == null) {
            frameLayout.addView(mLoadingViewStub);
            loadingView = mLoadingViewStub.inflate();
            spinKitView = loadingView.findViewById(R.id.spinkitView);
        }
        spinKitView.setColor(Color.parseColor("#D5D9E0"));
        spinKitView.startAnimation();
        loadingView.setVisibility(View.VISIBLE);
        getChildView().setVisibility(View.GONE);
    }

    public void setLoadingError(String tips) {
        setLoadingError(tips, false);
    }

    /**
     * 设置页面 加载错误
     */
    public void setLoadingError(String tips, boolean alwaysShowPage) {
        // With alwaysShowPage false and a list that already has content, the list stays and the
        // tip goes to the callback's showError. Otherwise the error overlay shows the tip and
        // hides the list. Example: 5 content rows with alwaysShowPage false gives showError only;
        // 0 rows, or alwaysShowPage true, gives the overlay.
        if (errorDataViewCallBack != null)
            errorDataViewCallBack.isError(true);
        setRefreshing(false);

        if (mRecyclerView != null) {
            RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
            if (adapter != null) {
                // For a QD adapter only content rows count, so a list holding only headers or
                // footers still gets the full error overlay.
                int count = 0;
                if (adapter instanceof QDRecyclerViewAdapter)
                    count = ((QDRecyclerViewAdapter) adapter).getContentViewCount();
                else
                    count = adapter.getItemCount();

                if (count > 0 && !alwaysShowPage) { //列表有数据,如果有头部尾部,则不算
                    if (errorDataViewCallBack != null)
                        errorDataViewCallBack.showError(tips);
                    return;
                }
            }
        }

        mIsLoading = false;
        if (qd_loading_view_error == null) {
            frameLayout.addView(mErrorViewStub);
            qd_loading_view_error = mErrorViewStub.inflate();

            qd_loading_view_error_text = qd_loading_view_error.findViewById(R.id.qd_loading_view_error_text);
            qd_loading_view_error_btn = qd_loading_view_error.findViewById(R.id.qd_loading_view_error_btn);
            // Retry calls setRefreshing(true) first, which hides the overlay and shows the list
            // with the indicator, and only then asks the refresh listener to reload.
            if (qd_loading_view_error_btn != null)
                qd_loading_view_error_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setRefreshing(true);
                        if (mOnRefreshListener != null)
                            mOnRefreshListener.onRefresh();
                    }
                });


        }
        if (qd_loading_view_error_text != null)
            qd_loading_view_error_text.setText(tips);

        qd_loading_view_error.setVisibility(View.VISIBLE);
        getChildView().setVisibility(View.GONE);
    }

    public boolean isShowLoadingError() {
        // False when the error view has never been inflated.
        return qd_loading_view_error != null && qd_loading_view_error.getVisibility() == View.VISIBLE;
    }

    public int getVisibilityOfResetView() {
        // Before the error view is first inflated this reports INVISIBLE, not GONE.
        if (qd_loading_view_error != null) {
            return qd_loading_view_error.getVisibility();
        }
        return View.INVISIBLE;
    }

    /**
     * Stops refreshing, then decides whether the list is empty. A QD adapter is empty when it has
     * no content rows, so headers alone still count as empty; a plain adapter is empty at zero
     * items; with no adapter the list is never empty. Text, icon, padding and button settings are
     * applied again on each call, so setter changes show up on the next call.
     */
    public void setEmptyData() {
        setRefreshing(false);
        boolean isShowEmpty = false;
        if (mRecyclerView.getAdapter() != null) {
            if (mRecyclerView.getAdapter() instanceof QDRecyclerViewAdapter) {
                QDRecyclerViewAdapter adapter = (QDRecyclerViewAdapter) mRecyclerView.getAdapter();
                if (adapter == null) {
                    isShowEmpty = false;
                } else {
                    int headCount = adapter.getHeaderViewCount();
                    int contentCount = adapter.getContentViewCount();
                    // 只有内容项数为0才显示EMPTY
                    if (contentCount == 0)
                        isShowEmpty = true;
                    else
                        isShowEmpty = false;

                }
            } else {
                int itemCount = mRecyclerView.getAdapter().getItemCount();
                isShowEmpty = itemCount == 0 ? true : false;
            }
        }
        if (isShowEmpty) {
            // Inflated once, with the button wired to the empty-view callback. Later calls only
            // refresh the texts and visibility.
            if (qd_empty_content_text_icon == null) {
                frameLayout.addView(mEmptyViewStub);
                qd_empty_content_text_icon = mEmptyViewStub.inflate();

                qd_empty_layout = qd_empty_content_text_icon.findViewById(R.id.empty_layout);
                qd_empty_content_text = qd_empty_content_text_icon.findViewById(R.id.empty_content_icon_text);
                qd_empty_content_icon = qd_empty_content_text_icon.findViewById(R.id.empty_content_icon_icon);
                qd_empty_content_btn = qd_empty_content_text_icon.findViewById(R.id.empty_content_icon_btn);
                qd_empty_content_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (emptyViewCallBack != null) {
                            emptyViewCallBack.onEmptyViewClick();
                        }
                    }
                });
            }
            if (qd_empty_content_text != null)
                qd_empty_content_text.setText(mEmptyText);
            if (qd_empty_content_icon != null) {
                if (qd_empty_layout != null) {
                    qd_empty_layout.setPadding(0, emptyLayoutPadding, 0, 0);
                }

                // An icon id of 0 means no icon, so the image view is hidden.
                if (mEmptyIcon != 0) {
                    qd_empty_content_icon.setImageResource(mEmptyIcon);
                    qd_empty_content_icon.setVisibility(View.VISIBLE);
                } else {
                    qd_empty_content_icon.setVisibility(View.GONE);
                }
            }
            if (qd_empty_content_btn != null) {
                qd_empty_content_btn.setText(emptyButtonText);
                // Until setEmptyButton is called, the text is empty and the color is 0, which is
                // fully transparent in ARGB.
                qd_empty_content_btn.setTextColor(emptyButtonTextColor);
                // A null drawable leaves the current background in place instead of clearing it.
                if (emptyButtonBackgroud != null) {
                    // setBackground exists only from API 16; older versions use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        qd_empty_content_btn.setBackground(emptyButtonBackgroud);
                    } else {
                        qd_empty_content_btn.setBackgroundDrawable(emptyButtonBackgroud);
                    }
                }
                if (mIsShowBtn) {
                    qd_empty_content_btn.setVisibility(VISIBLE);
                } else {
                    qd_empty_content_btn.setVisibility(GONE);
                }
            }
            qd_empty_content_text_icon.setVisibility(View.VISIBLE);
        } else {
            // Content is present, so the empty overlay is hidden and the callback is told the
            // error state is over.
            if (qd_empty_content_text_icon != null)
                qd_empty_content_text_icon.setVisibility(View.GONE);

            if (errorDataViewCallBack != null)
                errorDataViewCallBack.isError(false);
        }

        // Runs only when locked and the current last adapter position is visible. Example: with 20
        // items and position 19 visible, it scrolls to 19; if only up to 15 is visible, the user's
        // position is left alone.
        if (mLayoutManager != null && mLockToLast
                && mLayoutManager.findLastVisibleItemPosition() == mLayoutManager.getItemCount() - 1) {
            mLayoutManager.scrollToPosition(mLayoutManager.getItemCount() - 1);
        }
    }

    /**
     * 设置EmptyView 文字
     */
    public void setEmptyText(String text, int drawableId, boolean isShowBtn) {
        // Only stores the values; they appear the next time setEmptyData shows the empty view.
        mEmptyIcon = drawableId;
        mEmptyText = text;
        mIsShowBtn = isShowBtn;
    }

    public void setEmptyButton(String text,int color,Drawable drawable){
        // Stored for the next setEmptyData call; a null drawable keeps whatever background the
        // button already has.
        this.emptyButtonText = text;
        this.emptyButtonTextColor = color;
        this.emptyButtonBackgroud = drawable;
    }

    /**
     * 设置LayoutManager
     */
    public void setLayoutManager(SpeedLayoutManager manager) {
        // Installs the manager without the header and footer span lookup from setRowCount, and
        // leaves mRowCount unchanged.
        mLayoutManager = manager;
        mRecyclerView.setLayoutManager(manager);
    }

    public SpeedLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public QDRecyclerView getQDRecycleView() {
        return mRecyclerView;
    }

    public interface EmptyViewCallBack {
        void onEmptyViewClick();
    }

    public interface DispatchTouchListener {
        void dispatchTouchEvent();
    }

    /**
     * 加载更多
     */
    public interface OnLoadMoreListener {

        void loadMore();
    }

    public interface ErrorDataViewCallBack {
        void showError(String errorTip);

        void isError(boolean isError);
    }

    public void setEmptyLayoutPadingTop(int paddingTop) {
        // Applied the next time setEmptyData shows the empty view.
        emptyLayoutPadding = paddingTop;
    }


    private void initScrollListener() {
        // Installs a single shared listener at most once, for both load-more and the QD scroll
        // listener. setOnScrollListener replaces any single listener set earlier through that same
        // method.
        if (mRecyclerView == null)
            return;
        if (onScrollListener != null)
            return;
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mQDScrollListener != null)
                    mQDScrollListener.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mQDScrollListener != null)
                    mQDScrollListener.onScrolled(recyclerView, dx, dy);
                // Load-more fires only with a listener set, load-more enabled and at least 10
                // content rows (QD adapter) or 10 items. The last visible position must also equal
                // the last adapter position while scrolling down (dy > 0).
                if (mLoadMoreListener != null && mLoadMoreEnable) {
                    RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                    if (adapter == null)
                        return;
                    if (adapter instanceof QDRecyclerViewAdapter) {
                        if (((QDRecyclerViewAdapter)adapter).getContentViewCount() < 10)
                            return;
                    } else{
                        if ( adapter.getItemCount() < 10)
                            return;
                    }


                    try {
                        // Example: with 30 positions, last visible 29 and dy 12, the footer is
                        // marked loading and loadMore runs once. Later qualifying scrolls only
                        // refresh the footer until onChanged clears the guard or load-more is
                        // marked complete.
                        if (findLastVisibleItemPosition() == mLayoutManager.getItemCount() - 1 && dy > 0) //到最后一项了
                        {
                            setLoadMoring(true);
                            if (!mIsLoadMoring && !mLoadMoreComplete) {
                                mIsLoadMoring = true;
                                mLoadMoreListener.loadMore();
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions from position queries or from the listener are logged so that
                        // scrolling continues.
                        Logger.exception(e);
                    }


                }
            }
        };
        mRecyclerView.setOnScrollListener(onScrollListener);
    }

    public void setOnLoadMoreListener(QDOverScrollRefreshLayout.OnLoadMoreListener listener) {
        // Setting a listener also turns load-more on and resets the complete flag, and both flags
        // are mirrored into the adapter if present.
        mLoadMoreListener = listener;
        initScrollListener();
        setLoadMoreEnable(true);
        setLoadMoreComplete(false);
    }

    public void setOnQDScrollListener(QDOverScrollRefreshLayout.QDOnScrollListener listener) {
        // Shares the same internal listener as load-more; replacing this listener does not
        // reinstall it.
        mQDScrollListener = listener;
        initScrollListener();
    }

    /**
     * 设置是否加载完毕
     */
    public void setLoadMoreComplete(boolean boo) {
        // When true, the scroll handler stops calling loadMore. The flag is also mirrored into the
        // QD adapter.
        mLoadMoreComplete = boo;
        if (mAdapter != null)
            mAdapter.setLoadMoreComplete(boo);
    }

    /**
     * 设置是否加载更多
     */
    public void setLoadMoreEnable(boolean b) {
        // Read by the scroll handler on every scroll event, and mirrored into the QD adapter.
        mLoadMoreEnable = b;
        if (mAdapter != null)
            mAdapter.openLoadMoreFeature(mLoadMoreEnable);
    }

    /**
     * 设置正在加载Moring
     *
     * @param b 是否加载moring
     */
    private void setLoadMoring(boolean b) {
        // Passing false clears the pending-load guard. Passing true does not set it; the scroll
        // handler sets it after its own checks. The footer item is refreshed only when loading
        // turns on.
        if (!b)//如果不是正在加载
            mIsLoadMoring = false;
        if (mAdapter != null) {
            mAdapter.setLoadMoreIng(b);
            if (b) {
                mAdapter.notifyFooterItemChanged(0);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // After the finger has moved more than 10 pixels vertically from the down point, ancestors
        // are asked not to intercept, so the gesture stays here. Up or cancel lifts that request.
        // Example: down at y 100 and a move to 112 is a 12 px move, so ancestors are blocked.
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

    public void setErrorDataViewCallBack(ErrorDataViewCallBack errorDataViewCallBack) {
        this.errorDataViewCallBack = errorDataViewCallBack;
    }

    public void setSelftMaterialRefreshListener(MaterialRefreshListener materialRefreshListener) {
        // Receives only onNestFinish through init's bridge; onRefresh goes to the listener from
        // setOnRefreshListener.
        this.mSelfMaterialRefreshListener = materialRefreshListener;
    }

    /**
     * 网络是否可用
     */
    private Boolean isNetworkReachable() {
        ConnectivityManager cm = (ConnectivityManager) ApplicationContext.getInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        return info.isAvailable();
    }

    public void setEmptyViewCallBack(EmptyViewCallBack emptyViewCallBack) {
        this.emptyViewCallBack = emptyViewCallBack;
    }


    /**
     * 判断列表滚动
     */
    public boolean isNotCurrentlyScrolling() {
        int scrollStatus = -1;
        // Without a list the state stays -1, which matches no scroll state, so the result is
        // false.
        if (mRecyclerView != null) scrollStatus = mRecyclerView.getScrollState();
        return scrollStatus == QDRecyclerView.SCROLL_STATE_IDLE;
    }

    public boolean isComputingLayout() {
        // RecyclerView rejects adapter notifications while it computes layout, so this lets
        // callers check first. It returns false when there is no list.
        return mRecyclerView != null && mRecyclerView.isComputingLayout();
    }
}
