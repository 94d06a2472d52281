/*
 * A SwipeRefreshLayout that holds one RecyclerView inside a FrameLayout and switches between it
 * and an error panel or an empty-state panel, each inflated only on first use. Refresh state goes
 * through the overridden setRefreshing, which hides the error panel and posts refreshRunnable 200
 * ms later instead of showing the spinner at once. showError and updateEmptyView pick the visible
 * panel from the adapter's item counts. Load-more flags are cached in fields and copied to a
 * QDRecyclerAdapter both when it is set and whenever a flag changes, so setLoadMoreListener and
 * setAdapter may be called in either order.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvitec.app.R;
import com.jaltelio.QDReader.BaseActivity;
import com.jaltelio.QDReader.Styleable;
import com.jaltelio.QDReader.adapter.QDRecyclerAdapter;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.util.DensityUtil;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.widget.QDImageView;
import com.jaltelio.QDReader.widget.QDSpeedLayoutManager;
import com.jaltelio.QDReader.widget.QDToast;

public class QDRefreshRecyclerView extends SwipeRefreshLayout {
    BaseActivity activity;
    private RecyclerDividerDecoration divider;
    QDRecyclerAdapter adapter;

    protected LayoutInflater layoutInflater;

    /**
     * Passed to QDSpeedLayoutManager when a layout manager is built; starts at 1 and changes only
     * through setRowCount.
     */
    private int rowCount = 1;

    private boolean refreshable = true;
    /**
     * Kept here as well as on the list, because updateEmptyView reads it after each data change.
     */
    private boolean lockInLast = false;

    /**
     * Both load-more flags are cached so that a later setAdapter can copy them onto a
     * QDRecyclerAdapter.
     */
    boolean loadMoreEnabled; // 加载更多是否有效
    boolean loadMoreComplete; // 加载更多是否结束

    QDRecyclerView recyclerView; // 数据显示外层控件
    RecyclerView.OnScrollListener scrollListener;
    QDSpeedLayoutManager layoutManager;
    FrameLayout container;
    View emptyView; // 空列表显示
    ViewStub emptyViewStub;
    TextView emptyText;
    TextView emptyButton;
    QDImageView emptyIcon;

    /**
     * Default text for the empty panel until setEmptyView replaces it.
     */
    String emptyMessage = "\u6682\u65e0\u6570\u636e";
    /**
     * A value of 0 makes updateEmptyView hide the empty-panel icon instead of loading a resource.
     */
    int emptyIconRes = 0;
    boolean emptyButtonVisible = false; // 空列表button是否显示
    boolean isEmpty = true;
    private boolean showSettingButton;
    QDScrollListener qdScrollListener;

    View errorView; // 错误提示
    TextView errorText;
    TextView errorButton;
    TextView errorSettingButton;
    ViewStub errorViewStub;

    /**
     * True from setRefreshing(true) until setRefreshing(false) or showError clears it; read
     * through getIsLoading.
     */
    protected boolean loading = false;
    boolean loadingMore; // 是否正在加载更多

    SwipeRefreshLayout.OnRefreshListener refreshListener;
    LoadMoreListener loadMoreListener;

    DispatchTouchListener dispatchTouchListener;
    private ErrorDataViewCallBack errorDataViewCallBack;


    public void setmIsEmpty(boolean isEmpty){
        this.isEmpty = isEmpty;
    }

    public QDRefreshRecyclerView(Context context) {
        super(context);
        // The context must be a BaseActivity or this cast throws; the activity supplies theme
        // colours, the inflater and toast context.
        activity = (BaseActivity) context;
        showSettingButton = true;
        initViews();
    }

    public QDRefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is accepted but not passed on; only attrs reach the superclass and the
        // styled-attribute lookup.
        super(context, attrs);
        activity = (BaseActivity) context;
        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.QDRefreshView);
        // Index 0 of Styleable.QDRefreshView decides whether the error panel may show its setting
        // button, defaulting to true.
        showSettingButton = array.getBoolean(0, true);
        array.recycle();
        initViews();
    }

    public QDRefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setDispatchTouchListener(DispatchTouchListener dispatchTouchListener) {
        this.dispatchTouchListener = dispatchTouchListener;
    }

    /**
     * The fallback to the superclass applies only while recyclerView is still null, that is before
     * initViews has run.
     */
    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        if (recyclerView != null) {
            recyclerView.setVerticalScrollBarEnabled(enabled);
        } else {
            super.setVerticalScrollBarEnabled(enabled);
        }
    }

    public void setLockInLast(boolean lock) {
        lockInLast = lock;
        if (recyclerView != null) {
            recyclerView.setLockInLast(lock);
        }
    }

    /**
     * Inflates the list once and returns the same instance on every later call, so the rest of the
     * class uses it as a getter that never returns a new view after construction.
     */
    protected View createRecyclerView(Context context) {
        if (recyclerView == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycler_view, null);
            recyclerView = (QDRecyclerView) view;
            recyclerView.setVerticalScrollBarEnabled(false);
            recyclerView.setFadingEdgeLength(0);
            recyclerView.setHasFixedSize(false);
            // Built with the current rowCount; setRowCount later replaces this manager and is the
            // only place a LayoutManagerListener is attached.
            layoutManager = new QDSpeedLayoutManager(context, rowCount);
            recyclerView.setLayoutManager(layoutManager);
        }
        return recyclerView;
    }

    public FrameLayout getFrameLayout() {
        return container;
    }

    /**
     * 初始化各组件
     */
    private void initViews() {
        setColorSchemeColors(activity.getAttrColor(R.attr.rx_app_base_color));
        layoutInflater = LayoutInflater.from(activity);

        container = new FrameLayout(activity);
        // The container is the single content child of this layout; the error and empty panels are
        // later added to it after the list, so a FrameLayout draws them above the list.
        container.addView(createRecyclerView(activity));
        addView(container);

        // The stubs are created detached; showError and updateEmptyView add each one to the
        // container right before inflating it, because ViewStub.inflate needs a parent.
        errorViewStub = new ViewStub(activity);
        errorViewStub.setLayoutResource(R.layout.qd_loading_view_error);
        emptyViewStub = new ViewStub(activity);
        emptyViewStub.setLayoutResource(R.layout.qd_empty_content_text_icon);
    }

    /**
     * 修改父类Refreash方法可见性
     */
    private void setRefreshingSuper(boolean refreshing) {
        super.setRefreshing(refreshing);
    }

    /**
     * ACTION_DOWN is reported before dispatch so the listener sees each gesture start even if
     * dispatch then fails; any exception from the superclass is logged and the event is reported
     * as unhandled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (dispatchTouchListener != null) {
                dispatchTouchListener.onTouchDown();
            }
        }
        boolean result = false;
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            QDLog.exception(e);
        }
        return result;
    }

    /**
     * Only a QDRecyclerAdapter receives the cached load-more flags; any other adapter is set
     * as-is. Every call registers a fresh AdapterDataObserver on the given adapter, so passing the
     * same adapter twice registers two observers.
     */
    public void setAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        if (adapter instanceof QDRecyclerAdapter) {
            this.adapter = (QDRecyclerAdapter) adapter;
            this.adapter.setLoadMoreEnable(loadMoreEnabled);
            this.adapter.setLoadMoreComplete(loadMoreComplete);
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(new AdapterDataObserver(this));
        }
    }

    public QDRecyclerAdapter getAdapter() {
        return adapter;
    }

    public int getFirstVisiblePosition() {
        return layoutManager.o();
    }

    public int getLastVisiblePosition() {
        return layoutManager.n();
    }

    /**
     * Adds 64 dp, converted to pixels, to the given offset before setting the spinner's end
     * position without scaling; for example top 100 on a density-2 screen gives 100 + 128 = 228
     * px.
     */
    public void setProgressPosition(float top) {
        top += 64 * getResources().getDisplayMetrics().density;
        setProgressViewEndTarget(false, (int) top);
    }


    public void clearDivider() {
        setDivider(-1);
    }

    public void setDivider(int height) {
        if (recyclerView != null) {
            divider = new RecyclerDividerDecoration(height);
            recyclerView.a(divider);
        }
    }

    /**
     * Replaces the layout manager outright, so it must run after construction, when recyclerView
     * already exists.
     */
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
        layoutManager = new QDSpeedLayoutManager(activity, this.rowCount);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.a(new LayoutManagerListener(this));
    }

    public int getRowCount() {
        return rowCount;
    }

    public void scrollToPosition(int position) {
        layoutManager.d(position);
    }

    protected View getScrollView() {
        return createRecyclerView(activity);
    }

    /**
     * SwipeRefreshLayout asks this before starting a pull-to-refresh. From API 14 it defers to
     * ViewCompat with direction -1, meaning upward. Below that, a RecyclerView counts as
     * scrollable unless the last visible position is 0.
     */
    @Override
    public boolean canChildScrollUp() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (getScrollView() instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) getScrollView();
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else if (getScrollView() instanceof RecyclerView) {
                final int lastItemPosition = getLastVisiblePosition();
                if (lastItemPosition == 0) {
                    return false;
                }
            } else {
                return getScrollView().getScrollY() > 0;
            }
            return true;
        } else {
            return ViewCompat.canScrollVertically(getScrollView(), -1);
        }
    }

    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        this.refreshListener = listener;
    }

    public void setRefreshEnable(boolean enable) {
        setEnabled(enable);
    }

    public boolean getIsLoading() {
        return loading;
    }

    /**
     * Both true and false hide the error panel and make the list visible. True also hides the
     * empty panel and only posts refreshRunnable after 200 ms, while false stops the spinner at
     * once through the superclass.
     */
    @Override
    public void setRefreshing(boolean loading) {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (loading) {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
        createRecyclerView(activity).setVisibility(View.VISIBLE);
        this.loading = loading;
        if (!loading) {
            super.setRefreshing(loading);
        } else {
            postDelayed(refreshRunnable, 200);
        }
    }

    public void setLoadingError(String message) {
        showError(message, false);
    }

    /**
     * The callback hears of the error before any branch, even when only a toast follows. When
     * needResetButton is false and the adapter already has content, the message is toasted and the
     * list stays, so existing data is not covered. For example 5 content items give a toast and 0
     * items give the error panel.
     */
    public void showError(String message, boolean needResetButton) {
        if (errorDataViewCallBack != null) {
            errorDataViewCallBack.onErrorStateChanged(true);
        }
        setRefreshing(false);
        if(recyclerView != null){
            RecyclerView.Adapter recyclerAdapter = recyclerView.getAdapter();
            if(recyclerAdapter != null){
                // A QDRecyclerAdapter is judged by its content count, any other adapter by
                // getItemCount.
                if ((recyclerAdapter instanceof QDRecyclerAdapter ? ((QDRecyclerAdapter) recyclerAdapter).getContentItemCount() : recyclerAdapter.getItemCount()) > 0 && !needResetButton){
                    QDToast.Show(activity,message,Toast.LENGTH_LONG, DensityUtil.getToastOffset(activity));
                    return;
                }
            }
        }
        loading = false;
        if (errorView == null) {
            // inflate replaces the stub inside the container with the inflated layout, so this
            // block can run only once; errorView guards it.
            container.addView(errorViewStub);
            errorView = errorViewStub.inflate();
            errorText = (TextView) errorView.findViewById(R.id.qd_loading_view_error_text);
            errorButton = (TextView) errorView.findViewById(R.id.qd_loading_view_error_btn);
            if (errorButton != null) {
                errorButton.setOnClickListener(new ErrorButtonClickListener(this));
            }
            errorSettingButton = (TextView) errorView.findViewById(R.id.qd_loading_view_error_setting_btn);
            if (null != errorSettingButton && showSettingButton) {
                errorSettingButton.setOnClickListener(new ErrorSettingClickListener(this));
            }
        }
        // The setting button shows only when it is allowed and the message equals the text
        // ErrorCode returns for -10004. This block expects the layout to contain that button.
        if (showSettingButton) {
            if (ErrorCode.getResultMessage(-10004).equals(message)) {
                errorSettingButton.setVisibility(View.VISIBLE);
            } else {
                errorSettingButton.setVisibility(View.GONE);
            }
        } else {
            errorSettingButton.setVisibility(View.GONE);
        }
        if (errorText != null) {
            errorText.setText(message);
        }
        errorView.setVisibility(View.VISIBLE); // 显示错误提示
        createRecyclerView(activity).setVisibility(View.GONE); // 隐藏数据展示view
    }

    /**
     * INVISIBLE is returned before the error panel exists, so callers can tell "never shown" from
     * the VISIBLE or GONE of a real panel.
     */
    public int getVisibilityOfResetView() {
        return errorView != null ? errorView.getVisibility() : INVISIBLE;
    }

    /**
     * Calling setRefreshing(false) first leaves the list visible and the error panel hidden, so
     * the non-empty branch below need not touch the list. Emptiness counts content items for a
     * QDRecyclerAdapter and all items otherwise, and without an adapter the list is never treated
     * as empty.
     */
    public void updateEmptyView() {
        setRefreshing(false);
        boolean isEmpty = false;
        int oldItemCount = 0;
        if ((null != recyclerView.getAdapter() && recyclerView.getAdapter() instanceof QDRecyclerAdapter)) {
            QDRecyclerAdapter recyclerAdapter = (QDRecyclerAdapter) recyclerView.getAdapter();
            if (recyclerAdapter != null) {
                oldItemCount = recyclerAdapter.getHeaderItemCount();
                int count = recyclerAdapter.getContentItemCount();
                if (count == 0) {
                    isEmpty = true;
                }
            }
        } else if (null != recyclerView.getAdapter() && recyclerView.getAdapter().getItemCount() == 0) {
            isEmpty = true;
        }
        if (isEmpty) {
            if (null == emptyView) {
                container.addView(emptyViewStub);
                emptyView = emptyViewStub.inflate();
                emptyText = (TextView) emptyView.findViewById(R.id.empty_content_icon_text);
                emptyIcon = (QDImageView) emptyView.findViewById(R.id.empty_content_icon_icon);
                emptyButton = (TextView) emptyView.findViewById(R.id.empty_content_icon_btn);
                emptyButton.setOnClickListener(new EmptyButtonClickListener(this));
            }
            if (emptyText != null) {
                emptyText.setText(emptyMessage);
            }
            if (emptyIcon != null) {
                if (emptyIconRes != 0) {
                    emptyIcon.setImageResource(emptyIconRes);
                    emptyIcon.setVisibility(View.VISIBLE);
                } else {
                    emptyIcon.setVisibility(View.GONE);
                }
            }
            if (emptyButton != null) {
                if (emptyButtonVisible) {
                    emptyButton.setVisibility(View.VISIBLE);
                } else {
                    emptyButton.setVisibility(View.GONE);
                }
            }
            emptyView.setVisibility(View.VISIBLE);

            // Headers keep the list visible under the empty panel: 2 header items and 0 content
            // items show both, while 0 headers hide the list.
            if (recyclerView.getAdapter() instanceof QDRecyclerAdapter && oldItemCount != 0) {
                createRecyclerView(activity).setVisibility(View.VISIBLE);
            } else {
                createRecyclerView(activity).setVisibility(View.GONE);
            }
        } else {
            if (null != emptyView) {
                emptyView.setVisibility(View.GONE);
            }
            if(this.errorDataViewCallBack != null){
                this.errorDataViewCallBack.onErrorStateChanged(false);
            }
        }
        if (layoutManager != null) {
            if (lockInLast && layoutManager.n() == layoutManager.G() - 1) {
                layoutManager.d(layoutManager.G() - 1);
            }
        }
    }

    /**
     * Only stores the values; they take effect on the next updateEmptyView.
     */
    public void setEmptyView(String emptyMessage, int emptyIconRes, boolean emptyButtonVisible) {
        this.emptyIconRes = emptyIconRes;
        this.emptyMessage = emptyMessage;
        this.emptyButtonVisible = emptyButtonVisible;
    }

    /**
     * One RecyclerScrollListener serves both the load-more listener and the QD scroll listener, so
     * it is created once and reused by whichever setter runs second.
     */
    private void bindScrollListener() {
        if (recyclerView != null)
            if (scrollListener == null) {
                scrollListener = new RecyclerScrollListener(this);
                recyclerView.setOnScrollListener(scrollListener);
            }
    }

    /**
     * Registering a load-more listener turns load-more on and resets the complete flag, pushing
     * both to any current adapter.
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        bindScrollListener();
        setLoadMoreEnable(true);
        setLoadMoreComplete(false);
    }

    public void setOnQDScrollListener(QDScrollListener qdScrollListener){
        this.qdScrollListener = qdScrollListener;
        bindScrollListener();
    }

    public void setLoadMoreComplete(boolean complete) {
        loadMoreComplete = complete;
        if (adapter != null) {
            adapter.setLoadMoreComplete(complete);
        }
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnabled = enable;
        if (adapter != null) {
            adapter.setLoadMoreEnable(loadMoreEnabled);
        }
    }

    /**
     * Passing false clears loadingMore; passing true leaves the field unchanged and, with an
     * adapter, also sets the adapter's load-more state to 0.
     */
    final void setLoadMoring(boolean isloadMoring) {
        if (!isloadMoring) {
            loadingMore = false;
        }
        if (adapter != null) {
            adapter.setLoadingMore(isloadMoring);
            if (isloadMoring) {
                adapter.setLoadMoreState(0);
            }
        }
    }

    /**
     * Y of the last ACTION_DOWN in this view's coordinates; later moves are compared with it.
     */
    private float lastTouchY;

    /**
     * After a move of more than 10 px from the down point (for example 200 to 215 gives 15), the
     * parent is told not to intercept, keeping the gesture here. The block is lifted on UP or
     * CANCEL.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (Math.abs(ev.getY() - lastTouchY) > 10) {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                    return super.onInterceptTouchEvent(ev);
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    // 此次刷新事件
    Runnable refreshRunnable = new RefreshRunnable(this);

    public void setErrorDataViewCallBack(ErrorDataViewCallBack errorDataViewCallBack) {
        this.errorDataViewCallBack = errorDataViewCallBack;
    }
}
