/*
 * Holds the shared paging and request state for one page of search results, and drives a refresh
 * layout that shows it. A subclass must assign mQDRefreshLayout and mPresenter and then call
 * initQDRefreshLayout. After that, pull-to-refresh, load-more and checkInit all lead into
 * searchBookStore, which fills mParams with keyword, site, origin, page index and page size and
 * hands them to the presenter. Results come back through the subclass, which fills mData and calls
 * bindView to switch between the empty state and the adapter.
 */
package com.daltetix.pages.search.view;

import android.content.ContentValues;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDOverScrollRefreshLayout;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.daltetix.R;
import com.daltetix.bizdialog.LoadingDialog;
import com.daltetix.pages.search.adapter.SearchResultAdapter;
import com.daltetix.pages.search.bean.SearchItem;
import com.daltetix.pages.search.presenter.SearchResultPresenter;
import com.daltetix.view.BookShelfLoadingView;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

public class SearchResultBaseChildView extends LinearLayout {
    /**
     * Sent as pageSize on every request built by searchBookStore.
     */
    public static final int PAGESIZE = 20;

    /**
     * Kept in step with the keyword entry of mParams: searchBookStore reads the entry when it is
     * present and writes this value back when it is absent.
     */
    protected String mKeyWord = "";
    private LoadingDialog mLoadingDialog;
    protected SearchResultAdapter mAdapter;
    protected List<SearchItem> mBookStoreData;
    protected SearchResultPresenter mPresenter;
    protected QDRefreshLayout mQDRefreshLayout;
    protected int mSearchContentType;
    protected String mSortType = "";
    protected int mOrigin = 1;
    /**
     * Parameters of the last search, changed in place by searchBookStore, so refresh and load-more
     * resend the same object with an updated page index.
     */
    protected ContentValues mParams;

    /**
     * 1-based page number, reset to 1 by refresh and clearData and raised by one per load-more,
     * e.g. 1 → 2 → 3 after two load-mores.
     */
    protected int mPageIndex = 1;
    protected List<SearchItem> mData = new ArrayList<>();
    protected boolean isInit = false;
    /**
     * Set by load-more just before its request so the result handler keeps the rows it already has
     * instead of clearing them; the handler resets it.
     */
    protected boolean isPageGet = false;
    /**
     * Copied from the last response; once true, load-more sends no request and only calls
     * setRecyclerViewLoadMoreBottom on the adapter.
     */
    protected boolean isLast = false;
    PagerIndicatorCallback mPagerIndicatorCallback;
    protected static final String COMMON_KEY_WORD = "keyword";
    Context mContext;

    public SearchResultBaseChildView(Context context) {
        this(context, null);
    }

    public SearchResultBaseChildView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchResultBaseChildView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        mBookStoreData = new ArrayList<>();
    }

    /**
     * Must run after mQDRefreshLayout is assigned. Pull-to-refresh reloads page 1 of the current
     * parameters, and load-more fetches the next page unless the last response was flagged as the
     * final one.
     */
    protected void initQDRefreshLayout() {
        mQDRefreshLayout.resetHeaderView(new BookShelfLoadingView(mContext));
        mQDRefreshLayout.setEmptyLayoutPadingTop(0);
        mQDRefreshLayout.setEmptyText(mContext.getString(R.string.text_no_result), R.drawable.ic_empty_icon, false);
        mQDRefreshLayout.setRefreshEnable(true);
        mQDRefreshLayout.setProgressPosition(DpUtil.dp2px(20.0F));
        mQDRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                // isRefresh true skips the loading dialog but still clears the load-more-complete
                // flag.
                searchBookStore(mParams, true, false);
            }
        });
        mQDRefreshLayout.setOnLoadMoreListener(new QDOverScrollRefreshLayout.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                mQDRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!SearchResultBaseChildView.this.isLast) {
                            isPageGet = true;
                            mPageIndex++;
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
     * Removes the keyword from the saved parameters, shows an empty list and returns to page 1, so
     * a later search with those parameters falls back to mKeyWord. mQDRefreshLayout must be set
     * because the scroll always runs.
     */
    public synchronized void clearData() {
        if (mParams != null && mParams.containsKey(COMMON_KEY_WORD)) {
            mParams.remove(COMMON_KEY_WORD);
        }
        if (mAdapter != null) {
            mQDRefreshLayout.setIsEmpty(false);
            mQDRefreshLayout.setEmptyData();
        }
        mQDRefreshLayout.scrollToPosition(0);
        mPageIndex = 1;
    }

    /**
     * Runs the first search, with the dialog shown, unless isInit is already true.
     */
    public void checkInit(ContentValues params) {
        if (!isInit) searchBookStore(params, false, false);
    }

    public void setSearchContentType(int contentType) {
        mSearchContentType = contentType;
    }

    public void setOrigin(int orgin) {
        mOrigin = orgin;
    }

    public void setPagerIndicatorCallback(PagerIndicatorCallback callback) {
        mPagerIndicatorCallback = callback;
    }

    /**
     * Returns without doing anything on null parameters. The dialog appears only for a plain first
     * load, and any request other than load-more clears the load-more-complete flag so paging can
     * resume. The five request entries are overwritten on the caller's object before the presenter
     * is called.
     */
    protected synchronized void searchBookStore(ContentValues params, boolean isRefresh, boolean isLoadMore) {
        if (params == null) {
            return;
        }
        mParams = params;
        if (!isRefresh && !isLoadMore) {
            showLoading();
        }
        if (!isLoadMore) {
            mQDRefreshLayout.setLoadMoreComplete(false);
        }
        if (mParams.containsKey(COMMON_KEY_WORD)) {
            mKeyWord = (String) mParams.get(COMMON_KEY_WORD);
        } else {
            mParams.put(COMMON_KEY_WORD, mKeyWord);
        }
        mParams.put("siteId", mSearchContentType);
        mParams.put("origin", mOrigin);
        mParams.put("pageIndex", mPageIndex);
        mParams.put("pageSize", PAGESIZE);
        mPresenter.loadData(mKeyWord, mParams, mSearchContentType);
    }

    /**
     * Creates the dialog on first use and reuses it afterwards.
     */
    protected void showLoading() {
        if(mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
        }
        mLoadingDialog.show();
    }

    protected void hideLoading() {
        if(mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Picks the empty or non-empty state from mData, reports the matching statistic and notifies
     * the indicator callback. The adapter is built and attached on the first call and only
     * refreshed after that. Any exception is logged and not thrown on, so a failed bind never
     * reaches the caller.
     */
    protected void bindView() {
        try {
            if (mData == null || mData.size() == 0) {
                if (mPagerIndicatorCallback != null) {
                    mPagerIndicatorCallback.onShow(false);
                }
                mQDRefreshLayout.setIsEmpty(true);
                TogetherStatistic.statisticSearchNoResultEmpty(mKeyWord);
            } else {
                if (mPagerIndicatorCallback != null) {
                    mPagerIndicatorCallback.onShow(true);
                }
                mQDRefreshLayout.setIsEmpty(false);
                TogetherStatistic.statisticSearchResultV2(mKeyWord, mSortType);
            }
            mQDRefreshLayout.setEmptyData();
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
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    public void setPageIndex(int index) {
        mPageIndex = index;
    }

    protected void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    protected void setSortType(String sortType) {
        mSortType = sortType;
    }

    public ContentValues getParams() {
        return mParams;
    }

    public interface PagerIndicatorCallback {
        void onShow(boolean isShow);
    }
}
