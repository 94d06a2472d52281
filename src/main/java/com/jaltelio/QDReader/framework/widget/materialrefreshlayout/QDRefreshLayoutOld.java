/*
 * A pull-to-refresh layout built on SwipeRefreshLayout whose only child is a FrameLayout. The
 * FrameLayout stacks a QDRecyclerView with error, empty and loading overlays, and each overlay is
 * inflated from its ViewStub on first use. An AdapterDataObserver on the current adapter ends any
 * load-more and re-checks whether the empty overlay should show each time the data changes. A
 * RecyclerView scroll listener calls the load-more listener when the last item is reached while
 * scrolling down. setRefreshing shows the spinner only after a 200 ms delay, and the grid layout
 * manager, whose span count is mRowCount, is shared by the scroll, position and empty-state logic.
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
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.widget.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerView;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewItemDivider;
import com.jaltelio.QDReader.framework.widget.recyclerview.layoutmanager.SpeedLayoutManager;
import com.jaltelio.QDReader.framework.widget.threebounce.SpinKitView;

public class QDRefreshLayoutOld extends SwipeRefreshLayout {
    protected LayoutInflater inflater;
    /**
     * Span count given to SpeedLayoutManager. The initializer runs before the constructor body, so
     * init builds the first manager with 1 span, and setRowCount replaces that manager later.
     */
    private int mRowCount = 1;
    private static final int DEFAULT_CIRCLE_TARGET = 64;
    /**
     * When true, setEmptyData scrolls back to the end after a data change if the last position was
     * visible, and the same flag is passed to the recycler.
     */
    private boolean mLockToLast = false;
    /**
     * Set by setRefreshing. startRefreshRunnable checks it again after its delay, so
     * setRefreshing(false) within 200 ms means the spinner never appears.
     */
    private boolean mIsLoading = false;
    private TextView qd_loading_view_error_text;
    private TextView qd_loading_view_error_btn;
    private TextView qd_loading_view_error_setting_btn;
    private View qd_loading_view_error;
    private View loadingView;
    private Drawable emptyButtonBackgroud;
    private String emptyButtonText = "";
    private int emptyButtonTextColor = 0;

    /**
     * The stubs are made in init but are added to frameLayout only when their overlay is first
     * needed. Each is inflated at most once, because the matching inflated-view field is checked
     * for null first.
     */
    private ViewStub mErrorViewStub, mEmptyViewStub, mLoadingViewStub;
    private String mEmptyText = "暂无数据";
    private int mEmptyIcon = 0;
    private boolean mIsShowBtn = false;
    /**
     * Decides whether the data observer calls setEmptyData. It defaults to true, and
     * setIsEmpty(false) turns empty-state handling off.
     */
    private boolean mIsEmpty = true;
    private ImageView qd_empty_content_icon;
    private TextView qd_empty_content_text;
    private LinearLayout qd_empty_layout;
    private View qd_empty_content_text_icon;
    public TextView qd_empty_content_btn;
    /**
     * Top padding in pixels for the empty layout. init sets it to 100 dp converted to px, and it
     * is applied on each setEmptyData.
     */
    private int emptyLayoutPadding = 0;

    private QDRecyclerView mRecyclerView;
    /**
     * Non-null only when the adapter is a QDRecyclerViewAdapter. mObservedAdapter keeps whatever
     * adapter mDataObserver is registered on, so it can be unregistered when setAdapter is called
     * again.
     */
    private QDRecyclerViewAdapter mAdapter;
    private RecyclerView.Adapter<?> mObservedAdapter;
    private RecyclerView.AdapterDataObserver mDataObserver;
    private SpeedLayoutManager mLayoutManager;
    private float startY;
    private QDOnScrollListener mQDScrollListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;
    /**
     * mLoadMoreComplete means no more pages and mLoadMoreEnable turns the feature on.
     * mIsLoadMoring marks a loadMore request in flight; it is set by the scroll listener and
     * cleared when the adapter reports onChanged.
     */
    private boolean mLoadMoreComplete, mLoadMoreEnable, mIsLoadMoring;
    /**
     * Created at most once by initScrollListener and reused afterwards.
     */
    private RecyclerView.OnScrollListener onScrollListener;
    private ErrorDataViewCallBack errorDataViewCallBack;
    private EmptyViewCallBack emptyViewCallBack;

    /**
     * The single direct child of this layout. The recycler is added first, so the overlays added
     * later draw above it.
     */
    private FrameLayout frameLayout;

    private boolean mShowNoNetworkSettings;

    public interface EmptyViewCallBack {
        void onEmptyViewClick();
    }

    /**
     * showError receives the message when loading fails while content is already shown.
     * isError(true) is sent at the start of setLoadingError, and isError(false) when setEmptyData
     * finds data.
     */
    public interface ErrorDataViewCallBack {
        void showError(String s);

        void isError(boolean isError);
    }


    /**
     * Called from the scroll listener; a second call is blocked until onChanged clears the
     * in-flight flag.
     */
    public interface OnLoadMoreListener {
        void loadMore();
    }

    public interface QDOnScrollListener {
        void onScrolled(RecyclerView recyclerView, int dx, int dy);

        void onScrollStateChanged(RecyclerView recyclerView, int newState);
    }

    private DispatchTouchListener mDispatchTouchListener;

    /**
     * Notified on every ACTION_DOWN before the event is dispatched to children.
     */
    public interface DispatchTouchListener {
        void dispatchTouchEvent();
    }

    private QDRecyclerViewItemDivider mItemDivider;

    public QDRefreshLayoutOld(Context context) {
        super(context);
        mShowNoNetworkSettings = true;
        init();
    }

    public QDRefreshLayoutOld(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QDRefreshView);
        // Reads showNoNetworkSettings from the QDRefreshView styleable and defaults to true; the
        // TypedArray is recycled right after.
        mShowNoNetworkSettings = a.getBoolean(R.styleable.QDRefreshView_showNoNetworkSettings, true);
        a.recycle();
        init();
    }

    public QDRefreshLayoutOld(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mShowNoNetworkSettings = true;
    }

    /**
     * Builds the view tree: frameLayout gets the scrollable child and is then added to this
     * layout, so getChildView must return a view before any overlay is attached. The three stubs
     * get their layouts here but stay detached.
     */
    private void init() {
        // Converts 100 dp to pixels once; setEmptyLayoutPadingTop can override it later.
        emptyLayoutPadding = DPUtil.dip2px(100.0F);
        setColorSchemeColors(getContext().getResources().getColor(R.color.colorPrimary));
        inflater = LayoutInflater.from(getContext());
        frameLayout = new FrameLayout(getContext());
        frameLayout.addView(getChildView());
        addView(frameLayout);
        mErrorViewStub = new ViewStub(getContext());
        mErrorViewStub.setLayoutResource(R.layout.qd_loading_view_error);

        mEmptyViewStub = new ViewStub(getContext());
        mEmptyViewStub.setLayoutResource(R.layout.qd_empty_content_text_icon);

        mLoadingViewStub = new ViewStub(getContext());
        mLoadingViewStub.setLayoutResource(R.layout.view_recyclerview_loading);
    }

    /**
     * 子类可以继承此方法返回其它scrollableView
     */
    protected View getChildView() {
        // Creates the recycler only on the first call; setRefreshing, showLoading and the error
        // paths call this again and get the same instance. It uses a SpeedLayoutManager with
        // mRowCount spans.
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

    @SuppressWarnings("unchecked")
    public void setAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        // Pushes the stored load-more flags into a QDRecyclerViewAdapter, so setLoadMoreEnable or
        // setLoadMoreComplete calls made before the adapter arrived still apply.
        if (adapter instanceof QDRecyclerViewAdapter) {
            mAdapter = (QDRecyclerViewAdapter) adapter;
            mAdapter.openLoadMoreFeature(mLoadMoreEnable);
            mAdapter.setLoadMoreComplete(mLoadMoreComplete);
        } else {
            mAdapter = null;
        }
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }
        // Hides the empty and loading overlays on an adapter swap; the observer decides again on
        // the next data change.
        if (qd_empty_content_text_icon != null) {
            qd_empty_content_text_icon.setVisibility(GONE);
        }
        if(loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        // Detaches the observer from the previous adapter, so that adapter's later changes no
        // longer move this layout's overlays or load-more state.
        if (mObservedAdapter != null && mDataObserver != null) {
            mObservedAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mObservedAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // A full data change ends any load-more, clearing the in-flight flag so the
                    // next scroll to the bottom can ask again. It also stops a running fling and
                    // hides the loading overlay before the empty check.
                    setLoadMoring(false);
                    if (mRecyclerView.isScrolling()) {
                        mRecyclerView.stopScroll();
                    }
                    if(loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    if(spinKitView != null) {
                        spinKitView.stopAnimation();
                    }
                    super.onChanged();
                    if(mIsEmpty) {
                        setEmptyData();
                    }

                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Range changes skip the load-more and loading cleanup of onChanged and only
                    // re-run the empty check.
                    super.onItemRangeChanged(positionStart, itemCount);
                    if(mIsEmpty) {
                        setEmptyData();
                    }
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    if(mIsEmpty) {
                        setEmptyData();
                    }
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    if(mIsEmpty) {
                        setEmptyData();
                    }
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                    if(mIsEmpty) {
                        setEmptyData();
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener fires only for ACTION_DOWN; other actions go straight to the base dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mDispatchTouchListener != null) {
                mDispatchTouchListener.dispatchTouchEvent();
            }
        }
        boolean result = false;
        // An exception thrown by the base dispatch is logged and the event is reported as not
        // handled (false) rather than propagated.
        try {
            result = super.dispatchTouchEvent(event);
        } catch (Exception e) {
            Logger.exception(e);
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Records where the touch began. A later MOVE more than 10 px away vertically asks the
        // parent to stop intercepting; for example, DOWN at y=100 and MOVE at y=112 gives 12 > 10.
        // getAction() is compared without masking, so pointer-index actions match no branch and go
        // straight to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (Math.abs(ev.getY() - startY) > 10) {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                } else {
                    return super.onInterceptTouchEvent(ev);
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // On UP or CANCEL the parent may intercept again.
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public View findFirstVisibleItemView() {
        // Uses mLayoutManager, so after setRowCount or setLayoutManager these lookups follow the
        // newest manager.
        int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        return mLayoutManager.findViewByPosition(firstVisibleItemPosition);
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

    public RecyclerView.ViewHolder getViewHolderByView(View childView) {
        // Returns null for a null view instead of asking the recycler.
        if (childView != null) {
            return mRecyclerView.getChildViewHolder(childView);
        }
        return null;
    }

    public void setProgressPosition(float yOffset) {
        float displayMetricsDensity = getResources().getDisplayMetrics().density;
    }

    public void setProgressPosition(int circleWidth, float yOffset) {
        float displayMetricsDensity = getResources().getDisplayMetrics().density;
    }

    public void setDivider() {
        // White is the default divider colour.
        setDivider(Color.WHITE);
    }

    public void setDivider(int color) {
        if (mRecyclerView != null) {
            // Removes the previous divider first, so repeated calls keep exactly one decoration.
            if (mItemDivider != null) {
                mRecyclerView.removeItemDecoration(mItemDivider);
            }
            mItemDivider = new QDRecyclerViewItemDivider(color);
            mRecyclerView.addItemDecoration(mItemDivider);

        }
    }

    public void removeDivider() {
        // mItemDivider keeps its reference after removal; a later setDivider calls remove on it
        // again before adding a new one.
        if (mRecyclerView != null && mItemDivider != null) {
            mRecyclerView.removeItemDecoration(mItemDivider);
        }
    }

    public void setRowCount(int rowCount) {
        // Replaces the layout manager rather than changing the span count. The lookup gives
        // headers and footers every span and other items one; with rowCount 3, a header gets 3
        // spans and each content item 1, so three items share a row.
        mRowCount = rowCount;
        mLayoutManager = new SpeedLayoutManager(getContext(), mRowCount);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter != null && (mAdapter.isHeader(position) || mAdapter.isFooter(position)) ? mLayoutManager.getSpanCount() : 1;
            }
        });
    }

    public int getRowCount() {
        return mRowCount;
    }

    public void scrollToPosition(int position) {
        // Jumps without animation through the layout manager, while smoothScrollToPosition
        // animates through the recycler.
        mLayoutManager.scrollToPosition(position);
    }

    public void smoothScrollToPosition(int position) {
        mRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * 孩子可以重写返回的scroll view
     *
     * @return 可以滚动的view
     */
    protected View getScrollView() {
        return getChildView();
    }

    /**
     * target view 是否可以向上滚动
     *
     * @return true TargetView 可以向上滚动 or false TargetView 滚动到顶
     */
    @Override
    public boolean canChildScrollUp() {
        // SwipeRefreshLayout starts a pull only when this returns false. On very old platforms it
        // checks AbsListView positions, the first completely visible RecyclerView item (any value
        // other than 0 counts as scrollable), or scrollY.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (getScrollView() instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) getScrollView();
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else if (getScrollView() instanceof RecyclerView) {
                return findFirstCompletelyVisibleItemPosition() != 0;
            } else {
                return getScrollView().getScrollY() > 0;
            }
        } else {
            // Direction -1 asks whether the view can still scroll toward its top.
            return ViewCompat.canScrollVertically(getScrollView(), -1);
        }
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        // Keeps the listener so the retry button in the error overlay can start the same refresh.
        this.mOnRefreshListener = listener;
    }

    public void setRefreshEnable(boolean enabled) {
        setEnabled(enabled);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // The error overlay always hides, and the empty and loading overlays hide only when a
        // refresh starts. The list is made visible in both cases.
        if(qd_loading_view_error != null)
            qd_loading_view_error.setVisibility(View.GONE);
        if(refreshing && qd_empty_content_text_icon != null) {
            qd_empty_content_text_icon.setVisibility(GONE);
        }
        if(refreshing && loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        getChildView().setVisibility(View.VISIBLE);
        mIsLoading = refreshing;
        // Stopping takes effect at once. Starting is posted 200 ms later and runs only if
        // mIsLoading is still true, so a refresh ended within 200 ms never shows the spinner.
        if(!refreshing) {
            super.setRefreshing(refreshing);
        } else {
            postDelayed(startRefreshRunnable, 200);
        }
    }

    Runnable startRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if(mIsLoading) {
                superRefreshing(true);
            }
        }
    };

    /**
     * Calls the SwipeRefreshLayout implementation directly, skipping this class's override with
     * its overlay handling and delay; the runnable needs this to avoid posting itself again.
     */
    private void superRefreshing(boolean flag) {
        super.setRefreshing(flag);
    }

    public void setLoadingError(String errorText) {
        setLoadingError(errorText, false);
    }

    private SpinKitView spinKitView;

    public void showLoading() {
        // The loading stub is attached and inflated on the first call only, and later calls reuse
        // loadingView and spinKitView.
        if (loadingView == null) {
            frameLayout.addView(mLoadingViewStub);
            loadingView = mLoadingViewStub.inflate();
            spinKitView = (SpinKitView) loadingView.findViewById(R.id.spinkitView);
        }
        spinKitView.setColor(Color.parseColor("#D5D9E0"));
        spinKitView.startAnimation();
        loadingView.setVisibility(View.VISIBLE);
        // The list hides while the loading overlay shows; setAdapter, onChanged and
        // setRefreshing(true) hide the overlay again.
        getChildView().setVisibility(View.GONE);
    }

    public void setLoadingError(String errorText, boolean showError){
        // Reports the error state first, then ends any refresh.
        if(errorDataViewCallBack != null) {
            errorDataViewCallBack.isError(true);
        }
        setRefreshing(false);
        if (mRecyclerView != null) {
            // Counts content items for a QDRecyclerViewAdapter (getContentViewCount) and all items
            // for other adapters.
            int size = 0;
            RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
            if(adapter != null){
                if (adapter instanceof QDRecyclerViewAdapter)
                    size = ((QDRecyclerViewAdapter) adapter).getContentViewCount();
                else
                    size = adapter.getItemCount();
                // With content already shown and showError false, only the callback gets the
                // message and the list stays. For example, 5 content items give callback only,
                // while 0 items or showError true go on to the full-screen error overlay.
                if (size > 0 && !showError) {
                    if (errorDataViewCallBack != null) {
                        errorDataViewCallBack.showError(errorText);
                    }
                    return;
                }
            }
        }
        mIsLoading = false;
        // Inflates the error overlay once and wires its retry button; later calls only update the
        // text and visibility.
        if (qd_loading_view_error == null) {
            frameLayout.addView(mErrorViewStub);
            qd_loading_view_error = mErrorViewStub.inflate();

            qd_loading_view_error_text = (TextView) qd_loading_view_error.findViewById(R.id.qd_loading_view_error_text);
            qd_loading_view_error_btn = (TextView) qd_loading_view_error.findViewById(R.id.qd_loading_view_error_btn);
            if (qd_loading_view_error_btn != null) {
                qd_loading_view_error_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry goes through setRefreshing(true), which hides this overlay and
                        // shows the list, then asks the stored listener to reload.
                        setRefreshing(true);
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onRefresh();
                        }
                    }
                });
            }
        }
        if (qd_loading_view_error_text != null) {
            qd_loading_view_error_text.setText(errorText);
        }

        qd_loading_view_error.setVisibility(View.VISIBLE);
        getChildView().setVisibility(View.GONE);
    }

    public boolean isShowLoadingError() {
        // True only after the error overlay has been inflated and is currently visible.
        return qd_loading_view_error != null && qd_loading_view_error.getVisibility() == View.VISIBLE;
    }

    public int getVisibilityOfResetView() {
        // Returns INVISIBLE when the overlay was never inflated, which sets that case apart from
        // GONE (inflated but hidden).
        return qd_loading_view_error != null ? qd_loading_view_error.getVisibility() : View.INVISIBLE;
    }

    private void setEmptyData() {
        // Any data change first ends the refresh spinner.
        setRefreshing(false);
        int showItemCount = 0;
        boolean isEmpty = false;
        // For a QDRecyclerViewAdapter, empty means no content items, and showItemCount holds the
        // header count. For other adapters, empty means zero items. With no adapter, isEmpty stays
        // false and the overlay is hidden.
        if (mRecyclerView.getAdapter() != null) {
            if (mRecyclerView.getAdapter() instanceof QDRecyclerViewAdapter) {
                QDRecyclerViewAdapter qdRecyclerViewAdapter = (QDRecyclerViewAdapter) mRecyclerView.getAdapter();
                if(qdRecyclerViewAdapter != null) {
                    showItemCount = qdRecyclerViewAdapter.getHeaderViewCount();
                    isEmpty = qdRecyclerViewAdapter.getContentViewCount() == 0;
                }
            } else {
                showItemCount = mRecyclerView.getAdapter().getItemCount();
                isEmpty = showItemCount == 0;
            }
        }
        if (isEmpty) {
            // Inflates the empty overlay once; its button forwards clicks to emptyViewCallBack.
            if (qd_empty_content_text_icon == null) {
                frameLayout.addView(mEmptyViewStub);
                qd_empty_content_text_icon = mEmptyViewStub.inflate();
                qd_empty_layout = (LinearLayout) qd_empty_content_text_icon.findViewById(R.id.empty_layout);
                qd_empty_content_text = (TextView) qd_empty_content_text_icon.findViewById(R.id.empty_content_icon_text);
                qd_empty_content_icon = (ImageView) qd_empty_content_text_icon.findViewById(R.id.empty_content_icon_icon);

                qd_empty_content_btn = (TextView) qd_empty_content_text_icon.findViewById(R.id.empty_content_icon_btn);
                qd_empty_content_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(emptyViewCallBack != null) {
                            emptyViewCallBack.onEmptyViewClick();
                        }
                    }
                });
            }
            // Text, icon, padding and button settings are applied again on every call, so
            // setEmptyText and setEmptyButton take effect at the next data change.
            if (qd_empty_content_text != null) {
                qd_empty_content_text.setText(mEmptyText);
            }
            if (qd_empty_content_icon != null) {
                if(qd_empty_layout !=null){
                    qd_empty_layout.setPadding(0,emptyLayoutPadding,0,0);
                }
                // An icon resource of 0 means no icon, so the image view hides.
                if (mEmptyIcon != 0) {
                    qd_empty_content_icon.setImageResource(mEmptyIcon);
                    qd_empty_content_icon.setVisibility(View.VISIBLE);
                } else {
                    qd_empty_content_icon.setVisibility(View.GONE);
                }
            }

            if (qd_empty_content_btn != null) {
                qd_empty_content_btn.setText(emptyButtonText);
                qd_empty_content_btn.setTextColor(emptyButtonTextColor);
                // A null background leaves whatever background the button already has.
                if(emptyButtonBackgroud != null ) {
                    // setBackground exists from API 16 (Jelly Bean); older platforms use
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
            // Headers in a QDRecyclerViewAdapter keep the list visible along with the overlay. For
            // example, 2 headers and 0 content show both, while a plain adapter with 0 items hides
            // the list.
            if (mRecyclerView.getAdapter() instanceof QDRecyclerViewAdapter && showItemCount != 0) {
                getChildView().setVisibility(View.VISIBLE);
            } else {
                getChildView().setVisibility(View.GONE);
            }
        } else {
            if (qd_empty_content_text_icon != null) {
                qd_empty_content_text_icon.setVisibility(View.GONE);
            }
            // Data is present, so the error flag is cleared through the callback.
            if(errorDataViewCallBack != null) {
                errorDataViewCallBack.isError(false);
            }
        }
        // With lock-to-last on, this scrolls to the final position only when the last visible
        // position already equals the last adapter position at this moment.
        if (mLayoutManager != null && mLockToLast && mLayoutManager.findLastVisibleItemPosition() == mLayoutManager.getItemCount() - 1) {
            mLayoutManager.scrollToPosition(mLayoutManager.getItemCount() - 1);
        }
    }


    /**
     * @param pEmptyIcon 注意：这个参数是RES文件
     */
    public void setEmptyText(String pEmptyText, int pEmptyIcon, boolean pIsShowBtn) {
        // Values are only stored here and are shown by the next setEmptyData.
        mEmptyIcon = pEmptyIcon;
        mEmptyText = pEmptyText;
        mIsShowBtn = pIsShowBtn;

    }

    /**
     * 设置EmptyView的文字、颜色、背景
     * @param text 文字
     * @param textColor 文本颜色
     * @param buttonBackground 按钮背景
     */
    public void setEmptyButton(String text, int textColor,Drawable buttonBackground){
        // Stored here and applied by setEmptyData; a null background does not clear one shown
        // earlier.
        emptyButtonText = text;
        emptyButtonTextColor = textColor;
        emptyButtonBackgroud = buttonBackground;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        // Installs the scroll listener if needed, turns load-more on and resets completion, so
        // paging starts fresh for the new listener.
        mOnLoadMoreListener = loadMoreListener;
        initScrollListener();
        setLoadMoreEnable(true);
        setLoadMoreComplete(false);
    }

    public void setLayoutManager(SpeedLayoutManager layoutManager) {
        // Replaces the manager without the header/footer span lookup that setRowCount installs.
        mLayoutManager = layoutManager;
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public SpeedLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public QDRecyclerView getQDRecycleView() {
        return mRecyclerView;
    }


    public void setQDOnScrollListener(QDOnScrollListener listener) {
        mQDScrollListener = listener;
        // The shared scroll listener reads mQDScrollListener on every event, so swapping it needs
        // no new registration.
        initScrollListener();
    }

    private void initScrollListener() {
        // Returns early when the listener already exists, so the recycler gets one listener
        // however many times this is called.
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
                // Load-more needs a listener, the feature enabled, at least 10 counted items, the
                // last adapter position visible and a downward scroll (dy > 0). For example, 15
                // items with position 14 visible and dy 5 qualify.
                if (mOnLoadMoreListener != null && mLoadMoreEnable) {
                    RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                    if (adapter == null) {
                        return;
                    }
                    int size = 0;
                    if (adapter instanceof QDRecyclerViewAdapter)
                        size = ((QDRecyclerViewAdapter) adapter).getContentViewCount();
                    else
                        size = adapter.getItemCount();
                    if (size < 10) {
                        return;
                    }
                    try {
                        if (findLastVisibleItemPosition() == (mLayoutManager.getItemCount() - 1) && dy > 0) {
                            // Each qualifying scroll marks the footer as loading, but loadMore
                            // fires only when no request is in flight and paging is not complete.
                            setLoadMoring(true);
                            if (!mIsLoadMoring && !mLoadMoreComplete) {
                                mIsLoadMoring = true;
                                mOnLoadMoreListener.loadMore();
                            }
                        }
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
            }
        };
        // setOnScrollListener keeps a single listener, replacing any previously set through this
        // same method.
        mRecyclerView.setOnScrollListener(onScrollListener);
    }

    public void setLoadMoreComplete(boolean complete) {
        // Stored even without a QDRecyclerViewAdapter, so setAdapter can apply it later.
        mLoadMoreComplete = complete;
        if (mAdapter != null) {
            mAdapter.setLoadMoreComplete(mLoadMoreComplete);
        }
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        if (mAdapter != null) {
            mAdapter.openLoadMoreFeature(mLoadMoreEnable);
        }
    }

    /**
     * Only false clears mIsLoadMoring, since the scroll listener sets it to true itself. Passing
     * true also refreshes footer item 0 so it shows the loading state.
     */
    private void setLoadMoring(boolean ing) {
        if (!ing) {
            mIsLoadMoring = false;
        }
        if (mAdapter != null) {
            mAdapter.setLoadMoreIng(ing);
            if(ing){
                mAdapter.notifyFooterItemChanged(0);
            }
        }
    }

    public void setEmptyLayoutPadingTop(int pad){
        // Value in pixels, used at the next setEmptyData.
        this.emptyLayoutPadding = pad;
    }
    
    public void setDispatchTouchListener(DispatchTouchListener dispatchTouchListener) {
        mDispatchTouchListener = dispatchTouchListener;
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
        // Redirects the setting to the recycler once it exists; before that, the layout applies it
        // to itself.
        if (mRecyclerView != null) {
            mRecyclerView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        } else {
            super.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        }
    }

    public void setLockInLast(boolean pIsLock) {
        mLockToLast = pIsLock;
        if (mRecyclerView != null) {
            // The flag is stored locally for setEmptyData and also passed to the recycler.
            mRecyclerView.setLockInLast(mLockToLast);
        }
    }

    public void setIsEmpty(boolean isEmpty) {
        // Passing false stops the data observer from running the empty check.
        mIsEmpty = isEmpty;
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public boolean getIsLoading(){
        return mIsLoading;
    }

    public QDRecyclerViewAdapter getAdapter() {
        // Null when the current adapter is not a QDRecyclerViewAdapter.
        return mAdapter;
    }

    public void setErrorDataViewCallBack(ErrorDataViewCallBack errorDataViewCallBack) {
        this.errorDataViewCallBack = errorDataViewCallBack;
    }

    public void setEmptyViewCallBack(EmptyViewCallBack emptyViewCallBack) {
        this.emptyViewCallBack = emptyViewCallBack;
    }

    private Boolean isNetworkReachable() {
        ConnectivityManager cm = (ConnectivityManager) ApplicationContext.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null)
            return false;
        return info.isAvailable();
    }
}
