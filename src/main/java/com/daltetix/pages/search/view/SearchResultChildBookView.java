/*
 * Shows book search results in a paged list and turns each presenter response into flat SearchItem
 * rows. Construction inflates the layout, creates the presenter, finds the refresh layout and
 * wires paging through the base class. onLoadSuccess either replaces or extends mData, depending
 * on whether the request was a load-more. It builds hit rows from the accurate list, one summary
 * row from the book lists and plain rows from mBlueItems, appends them in that order and binds the
 * adapter.
 */
package com.daltetix.pages.search.view;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.daltetix.R;
import com.daltetix.pages.search.SearchStatisticUtil;
import com.daltetix.pages.search.bean.SearchItem;
import com.daltetix.pages.search.bean.SearchItems;
import com.daltetix.pages.search.presenter.ISearchResult;
import com.daltetix.pages.search.presenter.SearchResultPresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

public class SearchResultChildBookView extends SearchResultBaseChildView implements ISearchResult.View {
    private SearchItems mItems;
    /**
     * Rows built from the accurate and book-list parts of the current response only; cleared at
     * the start of each response.
     */
    private List<SearchItem> mHitData = new ArrayList<>();
    public String mFromSource = "";

    public SearchResultChildBookView(Context context) {
        super(context);
        init();
    }

    /**
     * Stores the source label before init runs.
     */
    public SearchResultChildBookView(Context context, String form) {
        super(context);
        this.mFromSource = form;
        init();
    }

    /**
     * Order matters: the layout must be inflated into this view before findViewById can return the
     * refresh layout. That field must be set before initQDRefreshLayout uses it.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(mContext).inflate(R.layout.search_view_book_result, this, true);
        // the presenter registers itself on this view through setPresenter
        new SearchResultPresenter(mContext, this);
        mQDRefreshLayout = findViewById(R.id.recycler_view);
        mQDRefreshLayout.setHeaderBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.secondaryBgColor1));
        initQDRefreshLayout();
    }

    /**
     * True when the most recent request was a load-more.
     */
    private boolean mIsClickMore;

    @Override
    public void searchBookStore(ContentValues params, boolean isRefresh, boolean isLoadMore) {
        super.searchBookStore(params, isRefresh, isLoadMore);
        mIsClickMore = isLoadMore;
    }

    @Override
    public void setPresenter(ISearchResult.Presenter presenter) {
        // The cast needs the presenter to be a SearchResultPresenter; any other implementation
        // throws ClassCastException here.
        mPresenter = (SearchResultPresenter) presenter;
    }

    @Override
    public void onLoadResultCommonData() {

    }

    @Override
    public void onLoadResultHitData() {

    }

    @Override
    public void onFilterOptions(JSONArray options, JSONArray sorters) {

    }

    @Override
    public void onLoadCurrentOrder(int order) {

    }

    @Override
    public void onLoadSuccess(SearchItems items) {
        if (!isPageGet) {
            SearchStatisticUtil.clear();
            mData.clear();
        } else {
            isPageGet = false;
        }
        mHitData.clear();
        mBookStoreData.clear();
        mItems = items;
        if (mItems != null) {
            // Decides whether the next load-more requests another page.
            isLast = mItems.mIsLast;
            if (mItems.mAccurateListItem != null) {
                mHitData.clear();
                // Each accurate item becomes one row that copies the field set for its type, and
                // only types 1, 2, 3, 5, 6 and 7 produce a row. Every row stores the response's
                // page index minus one, e.g. 0 for a response that reports page 1.
                for (SearchItems.AccurateItem item : items.mAccurateListItem) {
                    SearchItem hitContentData = new SearchItem();
                    hitContentData.mType = item.mType;
                    if (hitContentData.mType == 1) {
                        hitContentData.mId = item.mContent.mBookId;
                        hitContentData.name = item.mContent.mBookName;
                        hitContentData.mAuthorName = item.mContent.mAuthorName;
                        hitContentData.mBookStatus = item.mContent.mBookStatus;
                        hitContentData.mCount = item.mContent.mCount;
                        hitContentData.mDesc = item.mContent.mDesc;
                        hitContentData.mTags = item.mContent.mTags;
                        hitContentData.mPageIndex = items.mPageIndex - 1;
                        mHitData.add(hitContentData);
                    } else if (hitContentData.mType == 2) {
                        hitContentData.mAuthorId = item.mContent.mAuthorId;
                        hitContentData.mAuthorName = item.mContent.mAuthorName;
                        hitContentData.mAuthorImageUrl = item.mContent.mAuthorImageUrl;
                        hitContentData.mDesc = item.mContent.mDesc;
                        hitContentData.mTags = item.mContent.mTags;
                        hitContentData.mPageIndex = items.mPageIndex - 1;
                        mHitData.add(hitContentData);
                    } else if (hitContentData.mType == 3) {
                        hitContentData.mTagId = item.mContent.mTagId;
                        hitContentData.mTitle = item.mContent.mTitle;
                        hitContentData.mDesc = item.mContent.mDesc;
                        hitContentData.mBookList = item.mContent.mBookList;
                        hitContentData.mPageIndex = items.mPageIndex - 1;
                        mHitData.add(hitContentData);
                    } else if (hitContentData.mType == 5) {
                        hitContentData.mRoleId = item.mContent.mRoleId;
                        hitContentData.mRoleName = item.mContent.mRoleName;
                        hitContentData.mDesc = item.mContent.mDesc;
                        hitContentData.mId = item.mContent.mBookId;
                        hitContentData.name = item.mContent.mBookName;
                        hitContentData.mPageIndex = items.mPageIndex - 1;
                        mHitData.add(hitContentData);
                    } else if (hitContentData.mType == 6) {
                        hitContentData.mCommandId = item.mContent.mCommandId;
                        hitContentData.mCommandType = item.mContent.mCommandType;
                        hitContentData.mCommandWord = item.mContent.mCommandWord;
                        hitContentData.mBookCoverList = item.mContent.mBookCoverList;
                        hitContentData.mIsMember = item.mContent.mIsMember;
                        hitContentData.mDesc = item.mContent.mDesc;
                        hitContentData.mId = item.mContent.mBookId;
                        hitContentData.name = item.mContent.mBookName;
                        hitContentData.mPageIndex = items.mPageIndex - 1;
                        mHitData.add(hitContentData);
                    } else if (hitContentData.mType == 7) {
                        hitContentData.mActivityTitle = item.mContent.mActivityTitle;
                        hitContentData.mActivityImageUrl = item.mContent.mActivityImageUrl;
                        hitContentData.mActivityLinkUrl = item.mContent.mActivityLinkUrl;
                        hitContentData.mPageIndex = items.mPageIndex - 1;
                        mHitData.add(hitContentData);
                    }
                }
            }
            // All book lists collapse into a single type 4 row that shows the first list's fields,
            // carries the whole list and records its size. For example, three lists give one row
            // with mBookListCnt 3.
            if (mItems.mBookListItems != null && mItems.mBookListItems.size() > 0) {
                SearchItem blurContentData = new SearchItem();
                blurContentData.mBookListId = mItems.mBookListItems.get(0).mBookListId;
                blurContentData.mBookListName = mItems.mBookListItems.get(0).mBookListName;
                blurContentData.mOwnerName = mItems.mBookListItems.get(0).mOwnerName;
                blurContentData.mCollectCntStr = mItems.mBookListItems.get(0).mCollectCntStr;
                blurContentData.mBookCntStr = mItems.mBookListItems.get(0).mBookCntStr;
                blurContentData.mBookCoverList = mItems.mBookListItems.get(0).mBookCoverList;
                blurContentData.mBookListItems = mItems.mBookListItems;
                blurContentData.mType = 4;
                blurContentData.mBookListCnt = mItems.mBookListItems.size();
                blurContentData.mPageIndex = items.mPageIndex - 1;
                mHitData.add(blurContentData);
            }
            // Each entry of mBlueItems becomes one plain row, with the same page-index-minus-one
            // rule.
            ArrayList<SearchItems.BlurItem> contentDataList = mItems.mBlueItems;
            if (contentDataList != null && contentDataList.size() > 0) {
                mBookStoreData.clear();
                for (int i = 0; i < contentDataList.size(); i++) {
                    SearchItem blurContentData = new SearchItem();
                    blurContentData.mId = contentDataList.get(i).mbookId;
                    blurContentData.name = contentDataList.get(i).mBookName;
                    blurContentData.mAuthorName = contentDataList.get(i).mAuthorName;
                    blurContentData.mBookStatus = contentDataList.get(i).mBookStatus;
                    blurContentData.mCount = contentDataList.get(i).mCount;
                    blurContentData.mDesc = contentDataList.get(i).mDesc;
                    blurContentData.mTags = contentDataList.get(i).mTags;
                    blurContentData.mPageIndex = items.mPageIndex - 1;
                    mBookStoreData.add(blurContentData);
                }
            } else {
                // With no mBlueItems, load-more is marked complete on the layout; the next search
                // that is not a load-more clears the flag again in searchBookStore.
                mQDRefreshLayout.setLoadMoreComplete(true);
            }
        }
        // Within each page, hit rows come before plain rows, and each page is appended after the
        // earlier ones. For example, page 1 with 2 hit and 20 plain rows followed by page 2 with
        // 20 plain rows gives 42 rows.
        mData.addAll(mHitData);
        mData.addAll(mBookStoreData);
        // Stops the refresh spinner and the dialog before binding, on every path, including a null
        // response.
        mQDRefreshLayout.setRefreshing(false);
        hideLoading();
        bindView();
    }

    @Override
    public void onLoadFailed(String string) {
        // The empty-state text is set, and the spinner and dialog are stopped.
        mQDRefreshLayout.setEmptyText(mContext.getString(R.string.text_no_result), R.drawable.ic_empty_icon, false);
        mQDRefreshLayout.setRefreshing(false);
        hideLoading();
    }

    @Override
    public void onFixResultData(JSONObject data) {

    }

    @Override
    public void bindView() {
        super.bindView();
    }
}
