/*
 * Shows two tabs on one screen: a locally stored reading history and a paged order list fetched
 * from the server. Both share one refresh layout, and switch2History and switch2OderList swap its
 * adapter. mPage records the current tab, and refresh reloads that tab on resume and on
 * pull-to-refresh. For history it rereads the table; for orders it restarts at page one. Order
 * pages are fetched on a ThreadPool thread and applied on the main thread through mHandler, and a
 * busy flag stops requests from overlapping.
 */
package com.daltetix;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.db.TBBrowserHistoryBook;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.entity.OrderList;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.dialog.ActionDialog;
import com.daltetix.pages.browserhistory.BrowserHistoryAdapter;
import com.daltetix.adapter.UserOrderAdapter;
import com.daltetix.base.BaseActivity;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.view.BookShelfLoadingView;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class BrowserHistoryActivity extends BaseActivity implements View.OnClickListener {

    private QDRefreshLayout mRefreshLayout;

    private ImageView mIvBack;
    private ImageView mIvMenu;
    private TextView mTvClose;
    private TextView mClear;
    /**
     * True while the clear-mode header is shown; setClearBtnStatus reads it so that rebinding the
     * history keeps the header in the same mode.
     */
    private boolean mClearStatus;
    /**
     * Raw rows last read from the history table; deleteBooks deletes by their ids, so this must
     * match what the screen shows.
     */
    private ArrayList<BookItem> mBookItems = new ArrayList<>();
    private BrowserHistoryAdapter mBrowserHistoryAdapter;
    private UserOrderAdapter mUserOrderAdapter;
    /**
     * The same list instance is handed to the history adapter and is rebuilt in place by
     * initBookHistoryData.
     */
    private List<BookShelfItem> mBrowserHistoryItems = new ArrayList<>();
    private Handler mHandler = new Handler();

    /**
     * Volatile because the pool thread clears it on a null or mismatched response while the main
     * thread reads and sets it.
     */
    private volatile boolean isLoadingOderList = false;
    /**
     * Next order page to request; reset to 1 by a refresh and advanced only after a page has been
     * applied on the main thread.
     */
    private int mPageIndex = 1;

    public static final String EXTRA_PAGE = "page";
    /**
     * Any extra value other than PAGE_HISTORY makes isHistory false, so for example an extra of 3
     * opens the order list.
     */
    private int mPage = 1;
    public static final int PAGE_HISTORY = 1;
    public static final int PAGE_ORDER_LIST = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.browser_history_layout);
        initView();
        // History is read before the tab is chosen so that bindBrowserHistory and the menu
        // visibility in switch2History see the loaded items.
        initBookHistoryData();
        if (getIntent() != null) {
            Intent intent = getIntent();
            if (intent.hasExtra(EXTRA_PAGE)) {
                mPage = intent.getIntExtra(EXTRA_PAGE, 1);
            }
        }
        if (isHistory()) {
            switch2History();
        } else {
            switch2OderList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate. On the order tab, the first page request from
        // switch2OderList is usually still in flight, so this refresh returns at the busy check.
        refresh();
    }

    private void initView(){
        mClear = (TextView) findViewById(R.id.browser_history_clear);
        mIvMenu = (ImageView) findViewById(R.id.iv_history_menu);
        mTvClose = (TextView) findViewById(R.id.tv_close);
        mIvBack = (ImageView) findViewById(R.id.browser_history_back);
        mRefreshLayout = (QDRefreshLayout) findViewById(R.id.browser_history_booklist);
        mRefreshLayout.setHeaderBackgroundColor(SkinCompatResources.getInstance().getColor( R.color.color_bg5));
        mRefreshLayout.resetHeaderView(new BookShelfLoadingView(this));
        mRefreshLayout.setIsOverLay(false);
        mRefreshLayout.setHeaderHeight(DPUtil.dip2px(73));

        mIvBack.setOnClickListener(this);
        mClear.setOnClickListener(this);
        mIvMenu.setOnClickListener(this);
        mTvClose.setOnClickListener(this);

        mRefreshLayout.setRefreshEnable(true);
        mRefreshLayout.setOnRefreshListener(onRefreshListener);

        findViewById(R.id.title_history).setOnClickListener(this);
        findViewById(R.id.title_order).setOnClickListener(this);
    }

    private void initBookHistoryData(){
        // The list is cleared rather than replaced so the adapter keeps pointing at the same
        // instance.
        if (mBrowserHistoryItems.size() > 0) {
            mBrowserHistoryItems.clear();
        }
        mBookItems = TBBrowserHistoryBook.getBookList();
        for(int i = 0 ;i < mBookItems.size();i++) {
            BookItem book =  mBookItems.get(i);
            // Each stored book is stamped with the current user id before it is wrapped for
            // display.
            book.QDUserId = QDUserManager.getInstance().getQDUserId();
            BookShelfItem bookShelfItem = new BookShelfItem(book);
            mBrowserHistoryItems.add(bookShelfItem);
        }
    }

    private void bindBrowserHistory() {
        // Runs first so the header matches the freshly read item count; an empty history hides the
        // clear controls and restores the back button.
        setClearBtnStatus();
        mRefreshLayout.setEmptyText(getString(R.string.empty_history_read), R.drawable.ic_empty_icon, false);
        if (mBrowserHistoryAdapter == null) {
            mBrowserHistoryAdapter = new BrowserHistoryAdapter(this);
        }
        // The adapter is created once and reused; later binds only pass the data again and notify.
        mBrowserHistoryAdapter.setData(mBrowserHistoryItems);
        mRefreshLayout.setAdapter(mBrowserHistoryAdapter);
        mBrowserHistoryAdapter.notifyDataSetChanged();
    }

    private void bindOrderHistory() {
        mRefreshLayout.setEmptyText("暂无数据", R.drawable.ic_empty_icon, false);
        if (mUserOrderAdapter == null) {
            mUserOrderAdapter = new UserOrderAdapter(this);
            // Registered once when the adapter is created; loadMore passes false so new pages are
            // appended and the page counter is not reset.
            mUserOrderAdapter.setLoadMoreListener(new UserOrderAdapter.LoadMoreListener() {
                @Override
                public void loadMore() {
                    loadOderList(false);
                }
            });
        }
        mRefreshLayout.setAdapter(mUserOrderAdapter);
        mUserOrderAdapter.notifyDataSetChanged();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.browser_history_back:
                finish();
                break;
            case R.id.browser_history_clear:
                showChooseBookDeleteDialog();
                break;
            case R.id.iv_history_menu: {
                showClearStatus(true);
                break;
            }
            case R.id.tv_close:
                showClearStatus(false);
                break;
            case R.id.title_history: {
                switch2History();
                break;
            }
            case R.id.title_order: {
                switch2OderList();
                break;
            }
        }
    }

    private void showClearStatus(boolean show) {
        // Clear mode swaps the back and menu icons for the clear and close texts, and the title
        // container for the history-title container.
        mIvBack.setVisibility(show ? View.GONE : View.VISIBLE);
        mIvMenu.setVisibility(show ? View.GONE : View.VISIBLE);
        mClear.setVisibility(show ? View.VISIBLE : View.GONE);
        mTvClose.setVisibility(show ? View.VISIBLE : View.GONE);
        // The history adapter does not exist yet when the activity opens on the order list
        if (mBrowserHistoryAdapter != null) {
            mBrowserHistoryAdapter.showClearStatus(show);
        }
        mClearStatus = show;

        findViewById(R.id.title_name_container).setVisibility(show ? View.GONE : View.VISIBLE);
        findViewById(R.id.title_history_container).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setClearBtnStatus() {
        // With items present, only the menu and clear button follow mClearStatus; with none, the
        // header is forced back to normal whatever mClearStatus holds.
        if (mBrowserHistoryItems.size() > 0) {
            mIvMenu.setVisibility(mClearStatus ? View.GONE : View.VISIBLE);
            mClear.setVisibility(mClearStatus ? View.VISIBLE : View.GONE);
        } else {
            mClear.setVisibility(View.GONE);
            mIvMenu.setVisibility(View.GONE);
            mTvClose.setVisibility(View.GONE);
            mIvBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pull-to-refresh shares the same path as onResume, so it reloads whichever tab is current.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    public void refresh(){
        if (isHistory()) {
            initBookHistoryData();
            bindBrowserHistory();
        } else {
            loadOderList(true);
        }

    }

    private void showChooseBookDeleteDialog() {
        ActionDialog actionDialog = new ActionDialog(this);
        actionDialog.setNegativeText(getString(R.string.quxiao_text));
        actionDialog.setPositiveText(getString(R.string.qingkong));
        actionDialog.setTipsText(getString(R.string.clear_all_read_history));
        actionDialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    deleteBooks();
                }
            }
        });
        actionDialog.show();
    }

    private void deleteBooks() {
        // Deletes every book from the last read, then refresh rereads the table; an empty result
        // shows the empty text and hides the clear controls.
        for (int i = 0; i < mBookItems.size();i++) {
            TBBrowserHistoryBook.DeleteBook(mBookItems.get(i).QDBookId);
        }
        QDToast.showAtCenter(this, getString(R.string.clear_success),Toast.LENGTH_SHORT);
        refresh();
    }

    private void loadOderList(final boolean refresh) {
        if (isLoadingOderList) {
            return;
        }
        // Appending stops once the adapter marks the last page, but a refresh skips this check so
        // it can start over.
        if (!refresh && mUserOrderAdapter != null && mUserOrderAdapter.isLoadEnd) {
            return;
        }
        if (refresh) {
            mPageIndex = 1;
        }
        isLoadingOderList = true;
        // Captured at submission so the request and the response check both use the same page even
        // if mPageIndex changes meanwhile.
        final int pageIndex = mPageIndex;
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                // The page is fetched on the pool thread. mPageIndex advances, and the busy flag is
                // cleared, on the main thread together with the adapter update.
                final OrderList orderList = UserApi.getUserOrderList(pageIndex);
                if (orderList == null) {
                    isLoadingOderList = false;
                    return;
                }
                // The response carries its page index as a string; a page other than the one
                // requested is dropped and the busy flag is released.
                if (Integer.parseInt(orderList.getPageIndex()) != pageIndex) {
                    isLoadingOderList = false;
                    return;
                }
                // Example: a refresh sets mPageIndex to 1; page 1 arrives, this runnable moves the
                // counter to 2 and resets the adapter, and the next loadMore requests page 2 and
                // appends it.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPageIndex += 1;
                        addOrderListData(refresh, orderList);
                        isLoadingOderList = false;
                    }
                });
            }
        });
    }

    private void addOrderListData(boolean refresh, OrderList orderList) {
        // Only an isLast value of 1 ends paging; any other value lets loadMore keep requesting.
        boolean isLoadEnd = orderList.getIsLast() == 1;
        mUserOrderAdapter.setLoadEnd(isLoadEnd);
        if (refresh) {
            mUserOrderAdapter.resetData(orderList.getItems());
        } else {
            mUserOrderAdapter.addData(orderList.getItems());
        }

    }

    private void switch2History() {
        mPage = PAGE_HISTORY;
        findViewById(R.id.order_indicator).setVisibility(View.INVISIBLE);
        findViewById(R.id.history_indicator).setVisibility(View.VISIBLE);
        findViewById(R.id.order_list_tip).setVisibility(View.GONE);
        bindBrowserHistory();
        showClearStatus(false);
        // Overrides the menu visibility that showClearStatus(false) sets, so the menu appears only
        // when there is history to clear.
        mIvMenu.setVisibility(mBrowserHistoryItems.size() > 0 ? View.VISIBLE : View.GONE);
        mRefreshLayout.setLoadMoreComplete(true);
        // Each exposure report is sent at most once per activity instance, however often the tabs
        // are switched.
        if (!mHasReportHistory) {
            mHasReportHistory = true;
            TogetherStatistic.statisticBrowserecordsExposure();
        }
    }

    /**
     * One-shot flags for the two exposure reports.
     */
    private boolean mHasReportHistory;
    private boolean mHasReportOrderList;

    private void switch2OderList() {
        mPage = PAGE_ORDER_LIST;
        findViewById(R.id.order_indicator).setVisibility(View.VISIBLE);
        findViewById(R.id.history_indicator).setVisibility(View.INVISIBLE);
        findViewById(R.id.order_list_tip).setVisibility(View.VISIBLE);
        bindOrderHistory();
        // The first switch requests page 1. A later switch requests the next page unless the
        // adapter has already reached the last one.
        loadOderList(false);
        showClearStatus(false);
        // Hidden because clearing applies only to the history tab.
        mIvMenu.setVisibility(View.GONE);
        mRefreshLayout.setLoadMoreComplete(false);
        if (!mHasReportOrderList) {
            mHasReportOrderList = true;
            TogetherStatistic.statisticSubscriberecordsExposure();
        }
    }

    private boolean isHistory(){
        // Only PAGE_HISTORY selects history; every other value counts as the order list.
        return mPage == PAGE_HISTORY;
    }
}
