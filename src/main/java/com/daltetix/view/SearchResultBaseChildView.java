/*
 * Base view for one tab of search results: it keeps the query parameters, the page counter and the
 * list that the tab's adapter shows. A search starts in searchBookStore, which fills in keyword,
 * site, origin, page and page size and hands them to mPresenter. Results come back through a
 * subclass, which fills mData and calls bindView to show either the list or the empty state.
 * Pull-to-refresh restarts at page 1, while load-more advances the page and sets isPageGet so the
 * next result is appended instead of replacing the list. Subclasses must assign mQDRefreshLayout
 * and mPresenter before initQDRefreshLayout or any search runs, since neither is null-checked.
 */
package com.daltetix.view;

import android.content.ContentValues;
import android.content.Context;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDOverScrollRefreshLayout;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.daltetix.R;
import com.daltetix.adapter.SearchResultAdapter;
import com.daltetix.bizdialog.LoadingDialog;
import com.daltetix.gsonobject.SearchItem;
import com.daltetix.presenter.SearchResultPresenter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultBaseChildView extends LinearLayout {
    protected QDRefreshLayout mQDRefreshLayout;
    protected SearchResultPresenter mPresenter;
    protected String mKeyWord = "";
    protected String mSortType = "";
    /**
     * Sent as siteId; SearchResultView gives each of its tabs a value from 1 to 4.
     */
    protected int mSearchContentType;
    protected int mOrigin = 1;
    /**
     * One-based page number sent as pageIndex; refresh and clearData reset it to 1, and load-more
     * increments it.
     */
    protected int mPageIndex = 1;
    protected List<SearchItem> mData = new ArrayList<>();
    protected List<SearchItem> mBookStoreData = new ArrayList<>();
    protected SearchResultAdapter mAdapter;
    protected boolean isInit = false;
    /**
     * Set by load-more so the subclass appends the next response to mData instead of clearing it;
     * the subclass resets it when that response arrives.
     */
    protected boolean isPageGet = false;
    /**
     * Copied from the latest response; once true, load-more only shows the adapter's bottom marker
     * and sends no request.
     */
    protected boolean isLast = false;
    /**
     * The params of the last search; refresh and load-more reuse this same object, so values put
     * into it persist between requests.
     */
    protected ContentValues mParams;
    protected static final String COMMON_KEY_WORD = "keyword";

    Context mContext;
    public SearchResultBaseChildView(Context context) {
        this(context, null);
    }

    public SearchResultBaseChildView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchResultBaseChildView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Both listeners reuse mParams, so they only send requests after a first search has stored
     * params, because searchBookStore returns early on null.
     */
    protected void initQDRefreshLayout() {
        mQDRefreshLayout.resetHeaderView(new BookShelfLoadingView(mContext));
        mQDRefreshLayout.setEmptyLayoutPadingTop(0);
        mQDRefreshLayout.setEmptyText(mContext.getString(R.string.text_no_result), R.drawable.ic_empty_icon, false);
        mQDRefreshLayout.setRefreshEnable(true);
        mQDRefreshLayout.setProgressPosition(DpUtil.dp2px(20f));
        mQDRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh passes isRefresh true, so no loading dialog is shown and load-more is
                // re-enabled; searchBookStore writes this page 1 into the params.
                mPageIndex = 1;
                searchBookStore(mParams, true, false);
            }
        });
        mQDRefreshLayout.setOnLoadMoreListener(new QDOverScrollRefreshLayout.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Posted to the layout's message queue, so the request starts after the current
                // load-more callback has returned.
                mQDRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isLast) {
                            isPageGet = true;
                            mPageIndex++;
                            // For example, after the first page mPageIndex goes from 1 to 2 and
                            // pageIndex 2 is stored here; searchBookStore then writes the same
                            // value again.
                            mParams.put("pageIndex", mPageIndex);
                            searchBookStore(mParams, false, true);
                        } else {
                            mAdapter.setRecyclerViewLoadMoreBottom();
                        }
                    }
                });
            }
        });
    }

    /**
     * Resets this tab before a new query. Removing the keyword from the stored params means a
     * later refresh or load-more falls back to mKeyWord, which searchBookStore re-inserts. mData
     * itself is not cleared here.
     */
    public synchronized void clearData() {
        if (mParams != null && mParams.containsKey(COMMON_KEY_WORD)) {
            mParams.remove(COMMON_KEY_WORD);
        }
        // The empty state is reset only once an adapter exists, that is, after bindView has run at
        // least once.
        if (mAdapter != null) {
            mQDRefreshLayout.setIsEmpty(false);
            mQDRefreshLayout.setEmptyData();
        }
        mQDRefreshLayout.scrollToPosition(0);
        mPageIndex = 1;
    }

    /**
     * Starts a first, non-refresh search, which shows the loading dialog, only while isInit is
     * false.
     */
    public void checkInit(ContentValues params) {
        if (!isInit) {
            searchBookStore(params, false, false);
        }
    }

    public void setSearchContentType(int type) {
        mSearchContentType = type;
    }

    public void setOrigin(int origin) {
        mOrigin = origin;
    }

    PagerIndicatorCallback mPagerIndicatorCallback;
    public interface PagerIndicatorCallback {
        void onShow(boolean show);
    }

    public void setPagerIndicatorCallback(PagerIndicatorCallback callback) {
        mPagerIndicatorCallback = callback;
    }

    /**
     * A fresh search passes isRefresh and isLoadMore both false, pull-to-refresh passes isRefresh,
     * and the next page passes isLoadMore. Example: params {keyword "abc"} with mSearchContentType
     * 2, mOrigin 1 and mPageIndex 1 become {keyword "abc", siteId 2, origin 1, pageIndex 1,
     * pageSize 20} before loadData.
     */
    protected synchronized void searchBookStore(ContentValues params, boolean isRefresh, boolean isLoadMore) {

        if(params == null) {
            return;
        }

        mParams = params;
        if (!isRefresh && !isLoadMore) {
            showLoading();
        }
        // Any request other than load-more re-enables load-more, which the subclass may have
        // marked complete after an earlier page with no book results.
        if (!isLoadMore) {
            mQDRefreshLayout.setLoadMoreComplete(false);
        }
        // A keyword in the params wins and updates mKeyWord; without one, the last known keyword
        // is written back so the request still carries it.
        if (mParams.containsKey(COMMON_KEY_WORD)) {
            mKeyWord = (String) mParams.get(COMMON_KEY_WORD);
        } else {
            mParams.put(COMMON_KEY_WORD, mKeyWord);
        }

        mParams.put("siteId", mSearchContentType);
        mParams.put("origin", mOrigin);
        mParams.put("pageIndex", mPageIndex);
        mParams.put("pageSize", 20);
        mPresenter.loadData(mKeyWord, mParams, mSearchContentType);
    }

    private LoadingDialog mLoadingDialog;

    /**
     * The dialog is created lazily on first use and reused afterwards.
     */
    protected void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
        }
        mLoadingDialog.show();
    }

    protected void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Runs after a response has been merged into mData. An empty list hides the tab indicator,
     * shows the empty layout and records a no-result statistic, and a non-empty list does the
     * reverse. Any exception thrown while binding is logged, not propagated.
     */
    protected void bindView() {
        try {
            if (mData == null || mData.size() == 0) {
                if (mPagerIndicatorCallback != null) {
                    mPagerIndicatorCallback.onShow(false);
                }
                mQDRefreshLayout.setIsEmpty(true);
                TogetherStatistic.statisticSearchNoResult2(mKeyWord);

            } else {
                if (mPagerIndicatorCallback != null) {
                    mPagerIndicatorCallback.onShow(true);
                }
                mQDRefreshLayout.setIsEmpty(false);
                TogetherStatistic.statisticSearchResult(mKeyWord);
            }
            mQDRefreshLayout.setEmptyData();

            // The adapter is built once, on the first bind, with load-more enabled; later binds
            // pass the same mData list with the current keyword and sort type and refresh it.
            if (mAdapter == null) {
                mAdapter = new SearchResultAdapter(mContext);
                mAdapter.setKeyWord(mKeyWord);
                mAdapter.setSortType(mSortType);
                mAdapter.setData(mData);
                mAdapter.setLoadMoreEnable(true);
                mQDRefreshLayout.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.setKeyWord(mKeyWord);
                mAdapter.setSortType(mSortType);
                mAdapter.setData(mData);
                mAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            Logger.exception(e);
        }

    }

    public void setPageIndex(int index) {
        mPageIndex = index;
    }

    protected void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    protected void setSortType(String type) {
        mSortType = type;
    }

    /**
     * Returns the same ContentValues object this view changes on every request, or null before the
     * first search.
     */
    public ContentValues getParams() {
        return mParams;
    }
}
