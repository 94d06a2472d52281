/*
 * Wraps a QDRecyclerView in a FrameLayout inside a SwipeRefreshLayout and swaps that list for an
 * error view or an empty view when needed. Callers drive it through setRefreshing, setLoadingError
 * and setEmptyData. Each of these first resets visibility through setRefreshing, then shows the
 * list, a toast, or one of two views that are inflated from ViewStubs on first use. An
 * AdapterDataObserver reruns the empty check when data changes while mIsEmpty is set. One shared
 * scroll listener forwards scroll events and calls LoadMoreListener.loadMore near the end of the
 * list. The load-more flags are kept here and mirrored into the adapter whenever it is a
 * QDRecyclerViewAdapter.
 */
package com.daltetix.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerView;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;

/**
 * Holds one content child, the FrameLayout. The list sits in it first, and the error and empty
 * stubs are added after it only when first needed, so they lie above the list.
 */
public class QDRefreshRecyclerView extends SwipeRefreshLayout {
    /**
     * In dp. setProgressPosition multiplies it by the display density to get the spinner's end
     * offset in pixels.
     */
    private static final int DEFAULT_CIRCLE_TARGET = 64;
    /**
     * Set only when the adapter given to setAdapter is a QDRecyclerViewAdapter, and null
     * otherwise. The load-more flags are forwarded only through this reference.
     */
    private com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter mAdapter;
    protected Activity ctx;
    private ErrorDataViewCallBack errorDataViewCallBack;
    private FrameLayout frameLayout;
    protected LayoutInflater inflater;
    private DispatchTouchListener mDispatchTouchListener;
    /**
     * Drawable resource id for the empty view's icon; 0 hides the icon.
     */
    int mEmptyIcon;
    private String mEmptyText;
    /**
     * Both stubs are created in init but stay detached until setEmptyData or setLoadingError first
     * adds them to frameLayout and inflates them.
     */
    private ViewStub mEmptyViewStub;
    private ViewStub mErrorViewStub;
    boolean mIsShowBtn;
    /**
     * Guard so loadMore is called once per reach of the list end. The scroll listener sets it, and
     * it is cleared only by setLoadMoring(false), which the data observer's onChanged calls.
     */
    private boolean mIsLoadMoring;
    private QDRecyleViewItemDivider mItemDivider;
    private QDSpeedLayoutManager mLayoutManager;
    /**
     * When true, the scroll listener no longer calls loadMore even at the end of the list.
     */
    private boolean mLoadMoreComplete;
    private boolean mLoadMoreEnable;
    private LoadMoreListener mLoadMoreListener;
    private boolean mLoadupcomplete;
    /**
     * When true, setEmptyData keeps the list pinned to its last item if that item was already
     * visible.
     */
    private boolean mLockToLast;
    private OnRefreshListener mOnRefreshListener;
    private OnQDScrollListener mQDScrollListener;
    private QDRecyclerView mRecyclerView;
    /**
     * Span count for the grid layout manager; the default 1 gives a single column.
     */
    private int mRowCount;
    /**
     * Controls whether the error view can show its system-settings button. It is true for the
     * one-argument constructor and read from attributes otherwise.
     */
    private boolean mShowNoNetworkSettings;
    /**
     * While true, every adapter change reruns setEmptyData so the empty view follows the data.
     */
    private boolean mIsEmpty;
    private RecyclerView.OnScrollListener onScrollListener;
    /**
     * The adapter and observer are kept together so a later setAdapter can unregister the observer
     * from the adapter it was registered on.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mObservedAdapter;
    private RecyclerView.AdapterDataObserver mDataObserver;
    private TextView qd_empty_content_btn;
    private ImageView qd_empty_content_icon;
    private TextView qd_empty_content_text;
    private View qd_empty_content_text_icon;
    /**
     * Null until the first full-screen error; once non-null the error stub has been inflated and
     * its child views looked up.
     */
    private View qd_loading_view_error;
    private TextView qd_loading_view_error_btn;
    private TextView qd_loading_view_error_setting_btn;
    private TextView qd_loading_view_error_text;
    // Shows the spinner only if loading is still going on after the delay
    Runnable startRefreshRunnable = new Runnable() {
        // A setRefreshing(false) within the delay clears mIsLoading, so this pending run then does
        // nothing and no spinner flashes.
        public void run() {
            if (QDRefreshRecyclerView.this.mIsLoading) {
                QDRefreshRecyclerView.this.superRefreshing(true);
            }
        }
    };
    /**
     * Y of the last ACTION_DOWN seen by onInterceptTouchEvent.
     */
    private float startY;

    /**
     * Called from dispatchTouchEvent before the event reaches the layout's own handling.
     */
    public interface DispatchTouchListener {
        void dispatchTouchEvent();
    }

    /**
     * Receives true from every setLoadingError call and false when setEmptyData finds content.
     */
    public interface ErrorDataViewCallBack {
        void isError(boolean error);
    }

    /**
     * Called from the scroll listener when the user scrolls down to the last item.
     */
    public interface LoadMoreListener {
        void loadMore();
    }

    /**
     * Receives every scroll callback of the list, before the load-more check runs.
     */
    public interface OnQDScrollListener {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    /**
     * Uses the defaults with the settings button allowed. init must run last because it reads ctx.
     */
    public QDRefreshRecyclerView(Context context) {
        super(context);
        this.mRowCount = 1;
        this.mLoadupcomplete = true;
        this.mLockToLast = false;
        this.mEmptyText = "暂无数据";
        this.mEmptyIcon = 0;
        this.mIsShowBtn = false;
        this.mIsEmpty = true;
        this.mIsLoading = false;
        // The context must be an activity, otherwise this cast throws ClassCastException.
        this.ctx = (Activity) context;
        this.mShowNoNetworkSettings = true;
        init();
    }

    public QDRefreshRecyclerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet);
        this.mRowCount = 1;
        this.mLoadupcomplete = true;
        this.mLockToLast = false;
        this.mEmptyText = "暂无数据";
        this.mEmptyIcon = 0;
        this.mIsShowBtn = false;
        this.mIsEmpty = true;
        this.mIsLoading = false;
        this.ctx = (Activity) context;
        // Attribute index 0 of QDRefreshView gives the show-settings flag, defaulting to true; the
        // array is recycled before init builds the views.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.QDRefreshView);
        this.mShowNoNetworkSettings = obtainStyledAttributes.getBoolean(0, true);
        obtainStyledAttributes.recycle();
        init();
    }

    /**
     * Setting false stops the data observer from calling setEmptyData; callers must then call it
     * themselves.
     */
    public void setmIsEmpty(boolean isEmpty) {
        this.mIsEmpty = isEmpty;
    }

    public QDRefreshRecyclerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public void setDispatchTouchListener(DispatchTouchListener dispatchTouchListener) {
        this.mDispatchTouchListener = dispatchTouchListener;
    }

    /**
     * Forwards to the list once it exists; until then the flag applies to this layout itself.
     */
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
        QDRecyclerView recyclerView = this.mRecyclerView;
        if (recyclerView != null) {
            recyclerView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        } else {
            super.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        }
    }

    /**
     * The flag is stored for setEmptyData and also passed to the list's own handling.
     */
    public void setLockInLast(boolean lockInLast) {
        this.mLockToLast = lockInLast;
        QDRecyclerView recyclerView = this.mRecyclerView;
        if (recyclerView != null) {
            recyclerView.setLockInLast(lockInLast);
        }
    }

    /**
     * Inflates the list only once; each later call returns the same instance. The layout manager
     * built here uses mRowCount as it is at that moment, which is 1 when reached from init.
     */
    protected View getChildView(Context context) {
        if (this.mRecyclerView == null) {
            this.mRecyclerView = (QDRecyclerView) LayoutInflater.from(context).inflate(R.layout.recycler_view, null);
            this.mRecyclerView.setVerticalScrollBarEnabled(false);
            this.mRecyclerView.setFadingEdgeLength(0);
            this.mRecyclerView.setHasFixedSize(false);
            this.mLayoutManager = new QDSpeedLayoutManager(context, this.mRowCount);
            this.mRecyclerView.setLayoutManager(this.mLayoutManager);
        }
        return this.mRecyclerView;
    }

    public FrameLayout getFrameLayout() {
        return this.frameLayout;
    }

    /**
     * Order matters: ctx and inflater must be set before the list is created, and the list must be
     * inside frameLayout before the stubs are later added after it.
     */
    private void init() {
        setColorSchemeColors(getResources().getColor(R.color.primary1));
        this.inflater = LayoutInflater.from(this.ctx);
        this.frameLayout = new FrameLayout(this.ctx);
        this.frameLayout.addView(getChildView(this.ctx));
        addView(this.frameLayout);
        this.mErrorViewStub = new ViewStub(this.ctx);
        this.mErrorViewStub.setLayoutResource(R.layout.qd_loading_view_error);
        this.mEmptyViewStub = new ViewStub(this.ctx);
        this.mEmptyViewStub.setLayoutResource(R.layout.qd_empty_content_text_icon);
    }

    /**
     * Calls the base spinner directly, so the delayed runnable skips this class's visibility
     * resets and does not post itself again.
     */
    private void superRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
    }

    /**
     * If the base dispatch throws, the exception is logged and the event is reported as not
     * handled, since handled is still false.
     */
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The listener fires on ACTION_DOWN, so once per gesture.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && this.mDispatchTouchListener != null) {
            this.mDispatchTouchListener.dispatchTouchEvent();
        }
        boolean handled = false;
        try {
            handled = super.dispatchTouchEvent(motionEvent);
            return handled;
        } catch (Exception e) {
            QDLog.exception(e);
            return handled;
        }
    }

    /**
     * The steps run in order: push the load-more flags into a QDRecyclerViewAdapter, unregister
     * the old observer, attach the new adapter, hide any empty view, then register a fresh
     * observer. A null adapter detaches the list and registers nothing.
     */
    public void setAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        if (adapter instanceof com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter) {
            this.mAdapter = (com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter) adapter;
            this.mAdapter.openLoadMoreFeature(this.mLoadMoreEnable);
            this.mAdapter.setLoadMoreComplete(this.mLoadMoreComplete);
        } else {
            this.mAdapter = null;
        }
        if (this.mObservedAdapter != null) {
            this.mObservedAdapter.unregisterAdapterDataObserver(this.mDataObserver);
        }
        this.mObservedAdapter = adapter;
        QDRecyclerView recyclerView = this.mRecyclerView;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        View emptyView = this.qd_empty_content_text_icon;
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (adapter != null) {
            // Each call registers a new observer after the previous one has been unregistered.
            adapter.registerAdapterDataObserver(this.mDataObserver = new RecyclerView.AdapterDataObserver() {
                // A full change ends any load-more in progress and stops a fling so the list does
                // not keep scrolling over replaced data.
                public void onChanged() {
                    QDRefreshRecyclerView.this.setLoadMoring(false);
                    if (QDRefreshRecyclerView.this.mRecyclerView.isScrolling()) {
                        QDRefreshRecyclerView.this.mRecyclerView.stopScroll();
                    }
                    super.onChanged();
                    if (QDRefreshRecyclerView.this.mIsEmpty) {
                        QDRefreshRecyclerView.this.setEmptyData();
                    }
                }

                // The range callbacks only recheck the empty state. Unlike onChanged, they leave
                // the load-more guard as it is.
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    if (QDRefreshRecyclerView.this.mIsEmpty) {
                        QDRefreshRecyclerView.this.setEmptyData();
                    }
                }

                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    if (QDRefreshRecyclerView.this.mIsEmpty) {
                        QDRefreshRecyclerView.this.setEmptyData();
                    }
                }

                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    if (QDRefreshRecyclerView.this.mIsEmpty) {
                        QDRefreshRecyclerView.this.setEmptyData();
                    }
                }

                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                    if (QDRefreshRecyclerView.this.mIsEmpty) {
                        QDRefreshRecyclerView.this.setEmptyData();
                    }
                }
            });
        }
    }

    /**
     * Maps the first visible position back to its view through the same layout manager.
     */
    public View findFirstVisibleItemView() {
        return this.mLayoutManager.findViewByPosition(this.mLayoutManager.findFirstVisibleItemPosition());
    }

    /**
     * A null view gives null instead of calling into the list.
     */
    public RecyclerView.ViewHolder getViewHolderByView(View view) {
        if (view != null) {
            return this.mRecyclerView.getChildViewHolder(view);
        }
        return null;
    }

    /**
     * Returns null when the attached adapter is not a QDRecyclerViewAdapter, even though the list
     * does have one.
     */
    public com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter getAdapter() {
        return this.mAdapter;
    }

    public int findLastVisibleItemPosition() {
        return this.mLayoutManager.findLastVisibleItemPosition();
    }

    public int findFirstVisibleItemPosition() {
        return this.mLayoutManager.findFirstVisibleItemPosition();
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return this.mLayoutManager.findFirstCompletelyVisibleItemPosition();
    }

    public void setProgressPosition(float offset) {
        // The end target is offset plus DEFAULT_CIRCLE_TARGET (64) dp. For example, density 3.0 and
        // offset = 0 give 192 px.
        setProgressViewEndTarget(false, (int) (offset + (getResources().getDisplayMetrics().density * DEFAULT_CIRCLE_TARGET)));
    }

    public void setProgressPosition(int start, float offset) {
        // The start offset is start, and the end is offset plus 64 dp, converted to pixels as above.
        setProgressViewOffset(false, start, (int) (offset + (getResources().getDisplayMetrics().density * DEFAULT_CIRCLE_TARGET)));
    }

    /**
     * Passes -1 as the divider's color.
     */
    public void setDivider() {
        setDivider(-1);
    }

    /**
     * Each call replaces the previous divider, so removeDivider removes the only one.
     */
    public void setDivider(int itemColor) {
        // Removing the previous decoration first keeps only one divider on the list.
        if (this.mRecyclerView != null) {
            if (this.mItemDivider != null) {
                this.mRecyclerView.removeItemDecoration(this.mItemDivider);
            }
            this.mItemDivider = new QDRecyleViewItemDivider(itemColor);
            this.mRecyclerView.addItemDecoration(this.mItemDivider);
        }
    }

    /**
     * The field keeps its reference, so a later setDivider removes it again before adding the new
     * one.
     */
    public void removeDivider() {
        if (!(this.mRecyclerView == null || this.mItemDivider == null)) {
            this.mRecyclerView.removeItemDecoration(this.mItemDivider);
        }
    }

    /**
     * Replaces the layout manager with one of rowCount spans. Headers and footers take a full row; with
     * rowCount = 3, a header spans 3 and each content item spans 1. With no adapter, every item spans 1.
     */
    public void setRowCount(int rowCount) {
        this.mRowCount = rowCount;
        // A new layout manager is built on every call. The span lookup reads mAdapter when
        // positions are laid out, so an adapter set later is still honored.
        this.mLayoutManager = new QDSpeedLayoutManager(this.ctx, this.mRowCount);
        this.mRecyclerView.setLayoutManager(this.mLayoutManager);
        this.mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                if (QDRefreshRecyclerView.this.mAdapter == null || (!QDRefreshRecyclerView.this.mAdapter.isHeader(position) && !QDRefreshRecyclerView.this.mAdapter.isFooter(position))) {
                    return 1;
                }
                return QDRefreshRecyclerView.this.mLayoutManager.getSpanCount();
            }
        });
    }

    public int getRowCount() {
        return this.mRowCount;
    }

    /**
     * Jumps without animation through the current layout manager.
     */
    public void scrollToPosition(int position) {
        this.mLayoutManager.scrollToPosition(position);
    }

    protected View getScrollView() {
        return getChildView(this.ctx);
    }

    /**
     * On API 14 and up it asks the list whether it can scroll toward the top (direction -1). If it
     * can, the pull-to-refresh gesture is blocked. On the old path a RecyclerView counts as at the
     * top only when position 0 is fully visible; for example, a first fully visible position of 3
     * returns true.
     */
    public boolean canChildScrollUp() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            boolean canScrollUp = true;
            if (getScrollView() instanceof AbsListView) {
                AbsListView absListView = (AbsListView) getScrollView();
                if (absListView.getChildCount() <= 0 || (absListView.getFirstVisiblePosition() <= 0 && absListView.getChildAt(0).getTop() >= absListView.getPaddingTop())) {
                    canScrollUp = false;
                }
                return canScrollUp;
            } else if (!(getScrollView() instanceof RecyclerView)) {
                return getScrollView().getScrollY() > 0;
            } else {
                return findFirstCompletelyVisibleItemPosition() != 0 ? true : false;
            }
        } else {
            return ViewCompat.canScrollVertically(getScrollView(), -1);
        }
    }

    /**
     * The listener is also kept here so the error view's retry button can call onRefresh directly.
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        super.setOnRefreshListener(onRefreshListener);
        this.mOnRefreshListener = onRefreshListener;
    }

    /**
     * Turns the pull gesture on or off; setRefreshing still shows the spinner when called from
     * code.
     */
    public void setRefreshEnable(boolean enabled) {
        setEnabled(enabled);
    }

    public boolean getIsLoading() {
        return this.mIsLoading;
    }

    /**
     * True from setRefreshing(true) until setRefreshing(false) or a full error;
     * startRefreshRunnable reads it after the delay.
     */
    protected boolean mIsLoading = false;

    /**
     * The error view is hidden on every call, but the empty view is hidden only when a load
     * starts, and the list is always made visible. Stopping hides the spinner at once, while
     * starting shows it only after 200 ms; a load that ends at 150 ms never shows it.
     */
    public void setRefreshing(boolean refreshing) {
        View errorView = this.qd_loading_view_error;
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (refreshing) {
            View emptyView = this.qd_empty_content_text_icon;
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
        getChildView(this.ctx).setVisibility(View.VISIBLE);
        this.mIsLoading = refreshing;
        if (!refreshing) {
            super.setRefreshing(refreshing);
        } else {
            postDelayed(this.startRefreshRunnable, 200);
        }
    }

    public void setLoadingError(String errorMessage) {
        setLoadingError(errorMessage, false);
    }

    /**
     * With notify true the full error view is shown even when the list already has content.
     */
    public void setLoadingError(String errorMessage, boolean notify) {
        if (this.errorDataViewCallBack != null) {
            this.errorDataViewCallBack.isError(true);
        }
        // This also hides an older error view and makes the list visible before the toast-or-view
        // choice below.
        setRefreshing(false);
        if (this.mRecyclerView != null) {
            RecyclerView.Adapter adapter = this.mRecyclerView.getAdapter();
            int count = 0;
            if (adapter != null) {
                // For a QDRecyclerViewAdapter the content count decides, otherwise the plain item
                // count.
                if (adapter instanceof com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter) {
                    count = ((com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter) adapter).getContentViewCount();
                } else {
                    count = adapter.getItemCount();
                }
            }
            // With content present and notify false, the message appears as a long centered toast
            // and the list stays on screen. The callback has still been told true.
            if (count > 0 && !notify) {
                QDToast.showAtCenter(this.ctx.getApplicationContext(), errorMessage, QDToast.LENGTH_LONG);
                return;
            }
        }
        this.mIsLoading = false;
        // Inflated once; later errors reuse the same views and only update their text and
        // visibility.
        if (this.qd_loading_view_error == null) {
            this.frameLayout.addView(this.mErrorViewStub);
            this.qd_loading_view_error = this.mErrorViewStub.inflate();
            this.qd_loading_view_error_text = (TextView) this.qd_loading_view_error.findViewById(R.id.qd_loading_view_error_text);
            this.qd_loading_view_error_btn = (TextView) this.qd_loading_view_error.findViewById(R.id.qd_loading_view_error_btn);
            TextView retryButton = this.qd_loading_view_error_btn;
            if (retryButton != null) {
                retryButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Retry first starts the delayed spinner, writes the two settings, then
                        // calls the stored refresh listener.
                        QDRefreshRecyclerView.this.setRefreshing(true);
                        if (QDRefreshRecyclerView.this.mOnRefreshListener != null) {
                            QDConfig.getInstance().SetSetting("IsClickRefresh", "1");
                            // The stored value is parsed as an int with "0" as default; only a
                            // value of 1 is rewritten to "2".
                            if (Integer.parseInt(QDConfig.getInstance().GetSetting("RankingClickLocation", "0")) == 1) {
                                QDConfig.getInstance().SetSetting("RankingClickLocation", "2");
                            }
                            QDRefreshRecyclerView.this.mOnRefreshListener.onRefresh();
                        }
                    }
                });
            }
            this.qd_loading_view_error_setting_btn = (TextView) this.qd_loading_view_error.findViewById(R.id.qd_loading_view_error_setting_btn);
            TextView settingButton = this.qd_loading_view_error_setting_btn;
            if (settingButton != null && this.mShowNoNetworkSettings) {
                settingButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Opens the system settings screen through the activity.
                        QDRefreshRecyclerView.this.ctx.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                });
            }
        }
        // The settings button shows only when the flag allows it and the message equals
        // ErrorCode's message for -10004; otherwise it is hidden.
        if (this.mShowNoNetworkSettings) {
            if (ErrorCode.getResultMessage(-10004).equals(errorMessage)) {
                this.qd_loading_view_error_setting_btn.setVisibility(View.VISIBLE);
            } else {
                this.qd_loading_view_error_setting_btn.setVisibility(View.GONE);
            }
        } else {
            this.qd_loading_view_error_setting_btn.setVisibility(View.GONE);
        }
        TextView errorText = this.qd_loading_view_error_text;
        if (errorText != null) {
            errorText.setText(errorMessage);
        }
        // The error view replaces the list rather than lying over a visible one.
        this.qd_loading_view_error.setVisibility(View.VISIBLE);
        getChildView(this.ctx).setVisibility(View.GONE);
    }

    /**
     * False after the toast path of setLoadingError, since the view is then never made visible.
     */
    public boolean isShowLoadingError() {
        View errorView = this.qd_loading_view_error;
        return errorView != null && errorView.getVisibility() == View.VISIBLE;
    }

    public int getVisibilityOfResetView() {
        View errorView = this.qd_loading_view_error;
        // INVISIBLE is returned only when the error view was never inflated, which keeps it
        // apart from VISIBLE and GONE.
        return errorView != null ? errorView.getVisibility() : View.INVISIBLE;
    }

    /**
     * Starts with setRefreshing(false), which also hides the error view. A QDRecyclerViewAdapter
     * is empty when its content count is 0, and any other adapter when its item count is 0. With
     * no adapter the list is treated as not empty.
     */
    public void setEmptyData() {
        int headerViewCount;
        setRefreshing(false);
        int empty = 0;
        if (this.mRecyclerView.getAdapter() != null) {
            if (!(this.mRecyclerView.getAdapter() instanceof com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter)) {
                empty = this.mRecyclerView.getAdapter().getItemCount() == 0 ? 1 : 0;
                headerViewCount = 0;
            } else {
                com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter adapter = (com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter) this.mRecyclerView.getAdapter();
                if (adapter != null) {
                    empty = adapter.getContentViewCount() == 0 ? 1 : 0;
                    headerViewCount = adapter.getHeaderViewCount();
                } else {
                    headerViewCount = 0;
                }
            }
        } else {
            headerViewCount = 0;
        }
        // Empty: inflate the empty stub on first use, then apply the stored text, icon and button
        // settings.
        if (empty != 0) {
            if (this.qd_empty_content_text_icon == null) {
                this.frameLayout.addView(this.mEmptyViewStub);
                this.qd_empty_content_text_icon = this.mEmptyViewStub.inflate();
                this.qd_empty_content_text = (TextView) this.qd_empty_content_text_icon.findViewById(R.id.empty_content_icon_text);
                this.qd_empty_content_icon = (ImageView) this.qd_empty_content_text_icon.findViewById(R.id.empty_content_icon_icon);
                this.qd_empty_content_btn = (TextView) this.qd_empty_content_text_icon.findViewById(R.id.empty_content_icon_btn);
                this.qd_empty_content_btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                    }
                });
            }
            TextView emptyText = this.qd_empty_content_text;
            if (emptyText != null) {
                emptyText.setText(this.mEmptyText);
            }
            ImageView iconView = this.qd_empty_content_icon;
            if (iconView != null) {
                int emptyIcon = this.mEmptyIcon;
                // A nonzero icon is set and shown, while 0 hides the icon view.
                if (emptyIcon != 0) {
                    iconView.setImageResource(emptyIcon);
                    this.qd_empty_content_icon.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                }
            }
            TextView emptyButton = this.qd_empty_content_btn;
            if (emptyButton != null) {
                if (this.mIsShowBtn) {
                    emptyButton.setVisibility(View.VISIBLE);
                } else {
                    emptyButton.setVisibility(View.GONE);
                }
            }
            this.qd_empty_content_text_icon.setVisibility(View.VISIBLE);
            // The list stays visible only for a QDRecyclerViewAdapter with headers, so the headers
            // remain above the empty view. For example, 2 headers and 0 content items keep both
            // visible, while a plain adapter with 0 items hides the list.
            if (!(this.mRecyclerView.getAdapter() instanceof com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter) || headerViewCount == 0) {
                getChildView(this.ctx).setVisibility(View.GONE);
            } else {
                getChildView(this.ctx).setVisibility(View.VISIBLE);
            }
        } else {
            // Not empty: hide the empty view and tell the callback there is no error.
            View emptyView = this.qd_empty_content_text_icon;
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            if (this.errorDataViewCallBack != null) {
                this.errorDataViewCallBack.isError(false);
            }
        }
        QDSpeedLayoutManager layoutManager = this.mLayoutManager;
        // Pins to the end only if the last item was already visible. For example, with 20 items
        // and position 19 visible, it scrolls to 19 so the list keeps following new rows.
        if (layoutManager != null && this.mLockToLast && layoutManager.findLastVisibleItemPosition() == this.mLayoutManager.getItemCount() - 1) {
            this.mLayoutManager.scrollToPosition(this.mLayoutManager.getItemCount() - 1);
        }
    }

    /**
     * Values are only stored; they show on the next setEmptyData.
     */
    public void setEmptyText(String text, int icon, boolean showBtn) {
        this.mEmptyIcon = icon;
        this.mEmptyText = text;
        this.mIsShowBtn = showBtn;
    }

    /**
     * Builds the listener at most once, whichever setter comes first. The single instance serves
     * both the scroll callbacks and load-more, and setOnScrollListener replaces any listener set
     * the same way.
     */
    private void initScrollListener() {
        if (this.mRecyclerView != null && this.onScrollListener == null) {
            this.onScrollListener = new RecyclerView.OnScrollListener() {
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (QDRefreshRecyclerView.this.mQDScrollListener != null) {
                        QDRefreshRecyclerView.this.mQDScrollListener.onScrollStateChanged(recyclerView, newState);
                    }
                }

                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (QDRefreshRecyclerView.this.mQDScrollListener != null) {
                        QDRefreshRecyclerView.this.mQDScrollListener.onScrolled(recyclerView, dx, dy);
                    }
                    // Load-more needs a listener and the enabled flag. Lists with fewer than 10
                    // content items never trigger it; for example, 9 items return early.
                    if (QDRefreshRecyclerView.this.mLoadMoreListener != null && QDRefreshRecyclerView.this.mLoadMoreEnable) {
                        RecyclerView.Adapter adapter = QDRefreshRecyclerView.this.mRecyclerView.getAdapter();
                        if (adapter != null) {
                            if (!(adapter instanceof com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter)) {
                                if (adapter.getItemCount() < 10) {
                                    return;
                                }
                            } else if (((com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter) adapter).getContentViewCount() < 10) {
                                return;
                            }
                            try {
                                // Triggers only when the last position is visible and the finger
                                // moves down the list (dy > 0). For example, with 30 items, last
                                // visible 29 and dy 12, the footer shows loading and loadMore runs
                                // once until the guard is cleared.
                                if (QDRefreshRecyclerView.this.findLastVisibleItemPosition() == QDRefreshRecyclerView.this.mLayoutManager.getItemCount() - 1 && dy > 0) {
                                    QDRefreshRecyclerView.this.setLoadMoring(true);
                                    if (!QDRefreshRecyclerView.this.mIsLoadMoring && !QDRefreshRecyclerView.this.mLoadMoreComplete) {
                                        QDRefreshRecyclerView.this.mIsLoadMoring = true;
                                        QDRefreshRecyclerView.this.mLoadMoreListener.loadMore();
                                    }
                                }
                            } catch (Exception e) {
                                QDLog.exception(e);
                            }
                        }
                    }
                }
            };
            this.mRecyclerView.setOnScrollListener(this.onScrollListener);
        }
    }

    /**
     * Registering a listener enables load-more and resets the complete flag, so loading starts
     * fresh.
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.mLoadMoreListener = loadMoreListener;
        initScrollListener();
        setLoadMoreEnable(true);
        setLoadMoreComplete(false);
    }

    public void setOnQDScrollListener(OnQDScrollListener qDScrollListener) {
        this.mQDScrollListener = qDScrollListener;
        initScrollListener();
    }

    /**
     * The flag is mirrored into the adapter so its footer can reflect it.
     */
    public void setLoadMoreComplete(boolean flag) {
        this.mLoadMoreComplete = flag;
        com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter adapter = this.mAdapter;
        if (adapter != null) {
            adapter.setLoadMoreComplete(flag);
        }
    }

    public void setLoadMoreEnable(boolean enable) {
        this.mLoadMoreEnable = enable;
        com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter adapter = this.mAdapter;
        if (adapter != null) {
            adapter.openLoadMoreFeature(this.mLoadMoreEnable);
        }
    }

    /**
     * False clears the guard, while true leaves it to the caller. The adapter's footer item is
     * refreshed only when loading starts.
     */
    private void setLoadMoring(boolean state) {
        if (!state) {
            this.mIsLoadMoring = false;
        }
        com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter adapter = this.mAdapter;
        if (adapter != null) {
            adapter.setLoadMoreIng(state);
            if (state) {
                this.mAdapter.notifyFooterItemChanged(0);
            }
        }
    }

    /**
     * A move of 10 px or less, and any other action, falls through to the base interception logic
     * unchanged.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The start Y is recorded for the move threshold.
            this.startY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Once the finger has moved more than 10 raw pixels vertically from the down point,
            // ancestors are told not to steal the gesture. Up and cancel release that request.
            if (Math.abs(event.getY() - this.startY) > 10.0f) {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return super.onInterceptTouchEvent(event);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Stores a single callback; a later call replaces it.
     */
    public void setErrorDataViewCallBack(ErrorDataViewCallBack callBack) {
        this.errorDataViewCallBack = callBack;
    }
}
