/*
 * An activity that shows two tabs in one refresh list: books stored in a local browsing-history
 * table, and the user's orders fetched page by page from the server. onCreate builds the views,
 * loads the history rows, reads the starting tab from the intent and switches to it; onResume and
 * pull-to-refresh both go through refresh(), which reloads whichever tab is active. History rows
 * can be narrowed by an asynchronous teenager-mode server check that replaces the row list and
 * rebinds on the UI thread. Order pages load on a pool thread behind a busy flag, and the page
 * index and adapter are updated in a handler post. A clear mode swaps the header buttons and,
 * after a confirm dialog, deletes every stored history book.
 */
package com.daltetix.pages.browserhistory;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.db.TBBrowserHistoryBook;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BookListAfterFilter;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.entity.OrderList;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.dialog.ActionDialog;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.common.UiThreadUtil;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.LightStatusBarUtils;
import com.daltetix.util.apm.DataRecordUtils;
import com.daltetix.view.BookShelfLoadingView;
import com.daltetix.view.QDRefreshLayout;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import skin.support.content.res.SkinCompatResources;

/**
 * 浏览记录
 */
public class BrowserHistoryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values for the EXTRA_PAGE extra; any value other than PAGE_HISTORY opens the order tab,
     * because isHistory compares only against PAGE_HISTORY.
     */
    public static final int PAGE_HISTORY = 1;
    public static final int PAGE_ORDER_LIST = 2;
    public static final String EXTRA_PAGE = "page";
    private ImageView mIvBack;
    private TextView mClear;
    private ImageView mIvMenu;
    private TextView mTvClose;
    /**
     * True while the header is in clear mode; setClearBtnStatus reads it to pick which buttons to
     * show after a rebind.
     */
    private boolean mClearStatus;
    /**
     * Rows bound to the history adapter, rebuilt from mBookItems on each load; the teenager-filter
     * callback may replace this reference with a narrowed list.
     */
    private List<BookShelfItem> mBrowserHistoryItems = new ArrayList<>();
    private QDRefreshLayout mRefreshLayout;
    /**
     * Raw books read from the local table; deleteBooks walks this list rather than the rows, so
     * clearing removes every stored book, including any the filter hid.
     */
    private ArrayList<BookItem> mBookItems = new ArrayList<>();
    /**
     * Created while the activity is built on the main thread, so posts from the pool thread run on
     * the UI thread.
     */
    private Handler mHandler = new Handler();
    private BrowserHistoryAdapter mBrowserHistoryAdapter;
    private UserOrderAdapter mUserOrderAdapter;
    /**
     * Volatile because the pool thread clears it while the UI thread reads and sets it.
     */
    private volatile boolean isLoadingOderList = false;
    /**
     * Next order page to request, starting at 1 and reset to 1 on refresh.
     */
    private int mPageIndex = 1;
    /**
     * Holds System.currentTimeMillis, i.e. milliseconds, and is handed to the single page-data
     * report.
     */
    private long startNs;
    private boolean isRecord;
    private int mPage = PAGE_HISTORY;

    /**
     * Each tab's exposure statistic is sent at most once per activity instance.
     */
    private boolean mHasReportHistory;
    private boolean mHasReportOrderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate so the reported load time covers the whole setup.
        startNs = System.currentTimeMillis();
        isRecord = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_history_layout);
        initView();
        // History rows are loaded whichever tab opens, so the history adapter binds real data when
        // it is shown first.
        initBookHistoryData();

        if (getIntent() != null) {
            Intent intent = getIntent();
            if (intent.hasExtra(EXTRA_PAGE)) {
                mPage = intent.getIntExtra(EXTRA_PAGE, PAGE_HISTORY);
            }
        }

        // The light status-bar mode is applied only outside night mode; the bar colour is set in
        // both cases.
        boolean isNightMode = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        LightStatusBarUtils.setColor(this, SkinCompatResources.getColor(this, R.color.primaryBgColor1), true);
        if (!isNightMode) {
            LightStatusBarUtils.setStatusBarLightMode(getWindow());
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
        // Also runs right after onCreate, so on first start the history table is read twice; on
        // the order tab, switch2OderList has already started a load, and this refresh load is
        // dropped by the busy flag if that request is still running.
        refresh();
    }

    private void initView() {
        mClear = (TextView) findViewById(R.id.browser_history_clear);
        mIvMenu = (ImageView) findViewById(R.id.iv_history_menu);
        mTvClose = (TextView) findViewById(R.id.tv_close);
        mIvBack = (ImageView) findViewById(R.id.browser_history_back);
        mRefreshLayout = findViewById(R.id.browser_history_booklist);
        mRefreshLayout.setHeaderBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.primaryBgColor1));
        mRefreshLayout.resetHeaderView(new BookShelfLoadingView(this));
        mRefreshLayout.setIsOverLay(false);
        // Header height is 73dp converted to pixels.
        mRefreshLayout.setHeaderHeight(DPUtil.dip2px(73.0F));
        mIvBack.setOnClickListener(this);
        mClear.setOnClickListener(this);
        mIvMenu.setOnClickListener(this);
        mTvClose.setOnClickListener(this);
        mRefreshLayout.setRefreshEnable(true);
        mRefreshLayout.setOnRefreshListener(onRefreshListener);

        findViewById(R.id.title_history).setOnClickListener(this);
        findViewById(R.id.title_order).setOnClickListener(this);

        // 改变 tab选中状态的 颜色
        String primary1 = ThemeManager.getInstance().getCurrentTheme(getApplicationContext()).primary1;
        String[] primaryLinear1Color = ThemeManager.getInstance().getCurrentTheme(getApplicationContext()).primaryLinear1;
        // Both tab indicators take the theme's primary colour; only their visibility changes when
        // tabs switch.
        HxColorUtlis.updateShapeSolidColor(findViewById(R.id.order_indicator), primary1);
        HxColorUtlis.updateShapeSolidColor(findViewById(R.id.history_indicator), primary1);
    }


    /**
     * 加载数据
     */
    private void initBookHistoryData() {
        // Clearing first keeps repeated calls from onResume or refresh from duplicating rows.
        if (mBrowserHistoryItems.size() > 0) {
            mBrowserHistoryItems.clear();
        }
        mBookItems = TBBrowserHistoryBook.getBookList();
        // The filter is asynchronous, so the unfiltered rows below are built and bound first and
        // the callback narrows them later.
        teenagerFilter();
        for (int i = 0; i < mBookItems.size(); i++) {
            BookItem bookItem = mBookItems.get(i);
            // Every book is stamped with the current user id before being wrapped as a shelf row.
            bookItem.QDUserId = QDUserManager.getInstance().getQDUserId();
            BookShelfItem bookShelfItem = new BookShelfItem(bookItem);
            mBrowserHistoryItems.add(bookShelfItem);
        }
    }

    private void teenagerFilter() {
        // With teenager mode off, the rows stay unfiltered and no request is made.
        if (!TeenagerManager.getInstance().isOpenTeenagerMode()) {
            return;
        }
        // Sends the ids of all stored books; the response lists the ids that may be shown.
        BookListApi.teenagerFilter(mBookItems.stream().map(qdBookItem -> qdBookItem.QDBookId).collect(Collectors.toList()), new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp response) {
                try {
                    BookListAfterFilter bookListAfterFilter = GsonWrap.buildGson().fromJson(response.getData(), BookListAfterFilter.class);
                    // Only code 0 changes the rows; any other code leaves the full list in place.
                    if (bookListAfterFilter.getCode() == 0) {
                        List<BookShelfItem> filterList = new ArrayList<>();
                        for (BookShelfItem bookShelfItem : mBrowserHistoryItems) {
                            // Keeps a row only if its id is in the returned data; for example, 3
                            // stored books with 2 of their ids returned leave 2 rows.
                            if (bookListAfterFilter.getData().contains(bookShelfItem.getBookItem().QDBookId)) {
                                filterList.add(bookShelfItem);
                            }
                        }
                        mBrowserHistoryItems = filterList;
                        // Rebinds only if history is still the active tab; otherwise the filtered
                        // list is bound on the next switch2History.
                        UiThreadUtil.runOnUiThread(()-> {
                            if (isHistory()) {
                                bindBrowserHistory();
                            }
                        });
                    }
                } catch (Throwable e) {
                    // Parse failures are logged and leave the rows unchanged.
                    CosXLog.e("initBookHistoryData", Log.getStackTraceString(e));
                }
            }

            @Override
            public void onError(QDHttpResp error) {
                CosXLog.e("initBookHistoryData", "onError code:" + error.getCode() + " message:" + error.getErrorMessage());
            }
        });
    }

    private void bindBrowserHistory() {
        setClearBtnStatus();
        mRefreshLayout.setEmptyText(getString(R.string.empty_history_read), R.drawable.ic_empty_icon, false);
        // The adapter is created once and reused; setAdapter runs on every bind because the order
        // tab swaps its own adapter into the same layout.
        if (mBrowserHistoryAdapter == null) {
            mBrowserHistoryAdapter = new BrowserHistoryAdapter(this);
        }
        mBrowserHistoryAdapter.setData(mBrowserHistoryItems);
        mRefreshLayout.setAdapter(mBrowserHistoryAdapter);
        mBrowserHistoryAdapter.notifyDataSetChanged();
        // isRecord is shared with bindOrderHistory, so the page-data report is sent once, by
        // whichever tab binds first.
        if (!isRecord) {
            DataRecordUtils.reportPageData(this, true, true, startNs);
            isRecord = true;
        }

    }

    private void bindOrderHistory() {
        mRefreshLayout.setEmptyText("暂无数据", R.drawable.ic_empty_icon, false);
        if (mUserOrderAdapter == null) {
            mUserOrderAdapter = new UserOrderAdapter(this);
            // Scrolling to the end of the order list asks for the next page as a non-refresh load.
            mUserOrderAdapter.setLoadMoreListener(new UserOrderAdapter.LoadMoreListener() {
                @Override
                public void loadMore() {
                    loadOderList(false);
                }
            });
        }

        mRefreshLayout.setAdapter(mUserOrderAdapter);
        mUserOrderAdapter.notifyDataSetChanged();
        if (!isRecord) {
            DataRecordUtils.reportPageData(this, true, true, startNs);
            isRecord = true;
        }
    }

    @Override
    public void onClick(View v) {
        // The menu icon enters clear mode and the close text leaves it; the clear text opens the
        // confirm dialog.
        switch (v.getId()) {
            case R.id.browser_history_back:
                finish();
                break;
            case R.id.browser_history_clear:
                showChooseBookDeleteDialog();
                break;
            case R.id.iv_history_menu:
                showClearStatus(true);
                break;
            case R.id.tv_close:
                showClearStatus(false);
                break;
            case R.id.title_history:
                switch2History();
                break;
            case R.id.title_order:
                switch2OderList();
                break;

        }

    }

    private void showClearStatus(boolean isShow) {
        // Clear mode hides back and menu and shows clear and close; leaving it reverses all four.
        mIvBack.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mIvMenu.setVisibility(isShow ? View.GONE : View.VISIBLE);

        mClear.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mTvClose.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // 从订阅记录页启动时历史记录适配器尚未创建
        if (mBrowserHistoryAdapter != null) {
            mBrowserHistoryAdapter.showClearStatus(isShow);
        }
        mClearStatus = isShow;

        // The tab titles give way to the clear-mode title while clear mode is on.
        findViewById(R.id.title_name_container).setVisibility(isShow ? View.GONE : View.VISIBLE);
        findViewById(R.id.title_history_container).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 数据为空时 隐藏清空按钮
     */
    private void setClearBtnStatus() {
        // With rows present, the menu and clear buttons follow mClearStatus; with none, all edit
        // controls are hidden and back is shown, while mClearStatus itself is left as it was.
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

    public void refresh() {
        // History re-reads the local table and rebinds; the order tab reloads from page 1.
        if (isHistory()) {
            initBookHistoryData();
            bindBrowserHistory();
        } else {
            loadOderList(true);
        }
    }

    private void showChooseBookDeleteDialog() {
        ActionDialog dialog = new ActionDialog(this);
        dialog.setNegativeText(getString(R.string.quxiao_text));
        dialog.setPositiveText(getString(R.string.qingkong));
        dialog.setTipsText(getString(R.string.clear_all_read_history));
        // Only the positive button deletes; the negative button just closes the dialog.
        dialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    deleteBooks();
                }
            }

        });
        dialog.show();

    }

    private void deleteBooks() {
        // Deletes by id every book last read from the table, then refresh re-reads the table so
        // the list shows what remains.
        for (int i = 0; i < mBookItems.size(); i++) {
            long qdBookId = mBookItems.get(i).QDBookId;
            TBBrowserHistoryBook.DeleteBook(qdBookId);
        }
        QDToast.showAtCenter(getApplicationContext(), getString(R.string.clear_success), Toast.LENGTH_SHORT);
        refresh();

    }

    /**
     * 订阅记录 刷新及加载更多
     */
    private void loadOderList(boolean isRefresh) {
        // Only one order-list request runs at a time. The flag is set here on the UI thread and
        // cleared on the UI thread together with the page result, or on the pool thread when
        // there is no usable result.
        if (isLoadingOderList)
            return;
        // Load-more stops once the adapter has seen the last page; a refresh always goes ahead.
        if (!isRefresh && mUserOrderAdapter != null && mUserOrderAdapter.isLoadEnd)
            return;

        if (isRefresh) {
            mPageIndex = 1;
        }
        isLoadingOderList = true;
        // The requested page is copied so the pool thread and the page check use it even if
        // mPageIndex changes meanwhile.
        final int pageIndex = mPageIndex;
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                // The network call runs on the pool thread to keep it off the UI thread.
                final OrderList list = UserApi.getUserOrderList(pageIndex);
                // A null result clears the busy flag and leaves the index and rows as they were.
                if (list == null) {
                    isLoadingOderList = false;
                    return;
                }
                // A response for a page other than the one requested is dropped without advancing
                // the index.
                if (Integer.parseInt(list.getPageIndex()) != pageIndex) {
                    isLoadingOderList = false;
                    return;
                }
                // The index moves on in the UI post, so the next load-more asks for the
                // following page. For example, a refresh sets it to 1, page 1 comes back, and the
                // index becomes 2.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPageIndex++;
                        // The refresh flag captured here decides whether the rows are replaced or
                        // appended.
                        addOrderListData(isRefresh, list);
                        isLoadingOderList = false;
                    }
                });

            }
        });
    }

    private void addOrderListData(boolean isRefresh, OrderList list) {
        // An isLast of 1 marks the final page; any other value keeps load-more active. The adapter
        // must already exist, which switch2OderList ensures by binding before loading.
        boolean isLoadEnd = (list.getIsLast() == 1);
        mUserOrderAdapter.setLoadEnd(isLoadEnd);
        if (isRefresh) {
            // A refresh replaces the rows; a load-more appends the page.
            mUserOrderAdapter.resetData(list.getItems());
        } else {
            mUserOrderAdapter.addData(list.getItems());
        }

    }

    // 下拉刷新监听器
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            //刷新，更新各种状态
            refresh();
        }
    };

    private void switch2History() {
        mPage = PAGE_HISTORY;
        // INVISIBLE keeps the indicator's layout space, so the tab titles do not shift.
        findViewById(R.id.order_indicator).setVisibility(View.INVISIBLE);
        findViewById(R.id.history_indicator).setVisibility(View.VISIBLE);
        findViewById(R.id.order_list_tip).setVisibility(View.GONE);
        bindBrowserHistory();
        showClearStatus(false);
        // Overrides the menu state just set by showClearStatus and hides it when there are no rows
        // to clear.
        mIvMenu.setVisibility(mBrowserHistoryItems.size() <= 0 ? View.GONE : View.VISIBLE);
        // History passes true here and the order tab passes false, since only the order list
        // pages.
        mRefreshLayout.setLoadMoreComplete(true);

        //切换到历史记录页面才上报
        if (!mHasReportHistory) {
            mHasReportHistory = true;
            TogetherStatistic.statisticBrowserecordsExposure();
        }
    }

    private void switch2OderList() {
        mPage = PAGE_ORDER_LIST;
        findViewById(R.id.order_indicator).setVisibility(View.VISIBLE);
        findViewById(R.id.history_indicator).setVisibility(View.INVISIBLE);
        findViewById(R.id.order_list_tip).setVisibility(View.VISIBLE);
        // Binding first creates the order adapter before the posted result needs it.
        bindOrderHistory();
        // Called without refresh, so it asks for mPageIndex: page 1 on first entry, and on later
        // entries the next page not yet fetched, appended to the rows already shown.
        loadOderList(false);
        showClearStatus(false);
        // The menu stays hidden on this tab, as clearing applies only to history.
        mIvMenu.setVisibility(View.GONE);
        mRefreshLayout.setLoadMoreComplete(false);

        //切换到订阅记录页面才上报
        if (!mHasReportOrderList) {
            mHasReportOrderList = true;
            TogetherStatistic.statisticSubscriberecordsExposure();
        }
    }

    private boolean isHistory() {
        return mPage == PAGE_HISTORY;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes the focus change to the Matrix trace tooling.
        AppMethodBeat.at(this, hasFocus);
    }
}
