/*
 * Concrete search-result tab for books: it inflates its own layout, wires up the refresh list from
 * the base class and implements the presenter's view callbacks. onLoadSuccess turns a response
 * into one flat list: exact-match entries of several kinds first, then at most one book-list
 * entry, then the ordinary book results. A load-more response is appended to the existing list,
 * and any other response replaces it. A failure only stops the spinners and keeps the current
 * list, and several callbacks have empty bodies.
 */
package com.daltetix.view;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.daltetix.R;
import com.daltetix.gsonobject.SearchItem;
import com.daltetix.gsonobject.SearchItems;
import com.daltetix.presenter.ISearchResult;
import com.daltetix.presenter.SearchResultPresenter;
import com.belveren.search.SearchStatisticUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

public class SearchResultChildBookView extends SearchResultBaseChildView implements ISearchResult.View {
    private SearchItems mItems;
    /**
     * Per-response buffers, cleared on every success before they are refilled and then appended to
     * mData in order.
     */
    private List<SearchItem> mHitData = new ArrayList<>();
    public String mFromSource = "";
    private boolean mIsClickMore;

    public SearchResultChildBookView(Context context) {
        super(context);
        init();
    }

    public SearchResultChildBookView(Context context, String fromSource) {
        super(context);
        mFromSource = fromSource;
        init();
    }

    /**
     * Order matters: the layout must be inflated and mQDRefreshLayout looked up before
     * initQDRefreshLayout, which calls into it. The presenter created here is not stored;
     * mPresenter is assigned only through setPresenter.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(mContext).inflate(R.layout.search_view_book_result, this, true);
        new SearchResultPresenter(mContext, this);
        mQDRefreshLayout = (QDRefreshLayout) findViewById(R.id.recycler_view);
        mQDRefreshLayout.setHeaderBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.color_bg5));
        initQDRefreshLayout();
    }

    @Override
    public void setPresenter(ISearchResult.Presenter presenter) {
        // The cast requires a SearchResultPresenter; any other ISearchResult.Presenter throws
        // ClassCastException.
        mPresenter = (SearchResultPresenter) presenter;
    }

    @Override
    public void searchBookStore(ContentValues params, boolean isRefresh, boolean isClickMore) {
        super.searchBookStore(params, isRefresh, isClickMore);
        mIsClickMore = isClickMore;
    }

    @Override
    public void onLoadResultHitData() {

    }

    @Override
    public void onLoadResultCommonData() {

    }

    @Override
    public void onFilterOptions(JSONArray docsFilterOption, JSONArray readOption) {

    }

    @Override
    public void onLoadCurrentOrder(int sortOder) {

    }

    @Override
    public void onLoadSuccess(SearchItems searchItems) {
        // For a first search or a refresh, the list and the search statistics are cleared. For a
        // load-more response the list is kept and the flag is reset, so only that one response
        // appends.
        if (!isPageGet) {//翻页加载不清空荐文数据
            SearchStatisticUtil.clear();
            mData.clear();
        } else {
            isPageGet = false;
        }

        mHitData.clear();
        mBookStoreData.clear();
        mItems = searchItems;
        // A null response adds nothing, so mData ends empty for a fresh search and unchanged for a
        // load-more, and isLast keeps its previous value.
        if (mItems != null) {
            isLast = mItems.mIsLast;
            //hit
            if (mItems.mAccurateListItem != null) {
                mHitData.clear();
                // Types 1, 2, 3, 5 and 6 each copy their own set of content fields into a new
                // entry; an exact hit of any other type is dropped without adding anything.
                for (SearchItems.AccurateItem accurateItem : mItems.mAccurateListItem) {
                    SearchItem searchItem = new SearchItem();
                    searchItem.mType = accurateItem.mType;
                    //type为1是书籍信息
                    if (searchItem.mType == 1) {
                        searchItem.mId = accurateItem.mContent.mBookId;
                        searchItem.name = accurateItem.mContent.mBookName;
                        searchItem.mAuthorName = accurateItem.mContent.mAuthorName;
                        searchItem.mBookStatus = accurateItem.mContent.mBookStatus;
                        searchItem.mCount = accurateItem.mContent.mCount;
                        searchItem.mDesc = accurateItem.mContent.mDesc;
                        searchItem.mTags = accurateItem.mContent.mTags;
                        // Every entry stores the response's page index minus one; for example, a
                        // response with mPageIndex 3 gives 2 to each entry from that page.
                        searchItem.mPageIndex = mItems.mPageIndex - 1;
                        mHitData.add(searchItem);
                    } else if (searchItem.mType == 2) {
                        searchItem.mAuthorId = accurateItem.mContent.mAuthorId;
                        searchItem.mAuthorName = accurateItem.mContent.mAuthorName;
                        searchItem.mAuthorImageUrl = accurateItem.mContent.mAuthorImageUrl;
                        searchItem.mDesc = accurateItem.mContent.mDesc;
                        searchItem.mTags = accurateItem.mContent.mTags;
                        searchItem.mPageIndex = mItems.mPageIndex - 1;
                        mHitData.add(searchItem);
                    } else if (searchItem.mType == 3) {
                        searchItem.mTagId = accurateItem.mContent.mTagId;
                        searchItem.mTitle = accurateItem.mContent.mTitle;
                        searchItem.mDesc = accurateItem.mContent.mDesc;
                        searchItem.mBookList = accurateItem.mContent.mBookList;
                        searchItem.mPageIndex = mItems.mPageIndex - 1;
                        mHitData.add(searchItem);
                    } else if (searchItem.mType == 5) {
                        searchItem.mRoleId = accurateItem.mContent.mRoleId;
                        searchItem.mRoleName = accurateItem.mContent.mRoleName;
                        searchItem.mDesc = accurateItem.mContent.mDesc;
                        searchItem.mId = accurateItem.mContent.mBookId;
                        searchItem.name = accurateItem.mContent.mBookName;
                        searchItem.mPageIndex = mItems.mPageIndex - 1;
                        mHitData.add(searchItem);
                    } else if (searchItem.mType == 6) {
                        searchItem.mCommandId = accurateItem.mContent.mCommandId;
                        searchItem.mCommandType = accurateItem.mContent.mCommandType;
                        searchItem.mCommandWord = accurateItem.mContent.mCommandWord;
                        searchItem.mBookCoverList = accurateItem.mContent.mBookCoverList;
                        searchItem.mDesc = accurateItem.mContent.mDesc;
                        searchItem.mId = accurateItem.mContent.mBookId;
                        searchItem.name = accurateItem.mContent.mBookName;
                        searchItem.mPageIndex = mItems.mPageIndex - 1;
                        mHitData.add(searchItem);
                    }
                }
            }

            // The whole book-list array becomes one type 4 entry: it shows the first list's name,
            // owner, counts and covers, and also carries the full array and its size. For example,
            // three lists give one entry with mBookListCnt 3.
            if (mItems.mBookListItems != null && mItems.mBookListItems.size() > 0) {
                SearchItem searchItem = new SearchItem();
                searchItem.mBookListId = mItems.mBookListItems.get(0).mBookListId;
                searchItem.mBookListName = mItems.mBookListItems.get(0).mBookListName;
                searchItem.mOwnerName = mItems.mBookListItems.get(0).mOwnerName;
                searchItem.mCollectCntStr = mItems.mBookListItems.get(0).mCollectCntStr;
                searchItem.mBookCntStr = mItems.mBookListItems.get(0).mBookCntStr;
                searchItem.mBookCoverList = mItems.mBookListItems.get(0).mBookCoverList;
                searchItem.mBookListItems = mItems.mBookListItems;
                searchItem.mType = 4;
                searchItem.mBookListCnt = mItems.mBookListItems.size();
                searchItem.mPageIndex = mItems.mPageIndex - 1;
                mHitData.add(searchItem);
            }
            //bookstore
            ArrayList<SearchItems.BlurItem> blurItems = mItems.mBlueItems;
            // Ordinary results are mapped field by field into entries, in the order the response
            // gives them.
            if (blurItems != null && blurItems.size() > 0) {
                mBookStoreData.clear();
                for (int i = 0; i < blurItems.size(); i++) {
                    SearchItem searchItem = new SearchItem();
                    searchItem.mId = blurItems.get(i).mbookId;
                    searchItem.name = blurItems.get(i).mBookName;
                    searchItem.mAuthorName = blurItems.get(i).mAuthorName;
                    searchItem.mBookStatus = blurItems.get(i).mBookStatus;
                    searchItem.mCount = blurItems.get(i).mCount;
                    searchItem.mDesc = blurItems.get(i).mDesc;
                    searchItem.mTags = blurItems.get(i).mTags;
                    searchItem.mPageIndex = mItems.mPageIndex - 1;
                    mBookStoreData.add(searchItem);
                }
            } else {
                // A response without ordinary book results marks load-more as complete; the base
                // class re-enables it on the next fresh search or refresh.
                mQDRefreshLayout.setLoadMoreComplete(true);
            }
        }

        // This is the display order: hit entries, including the type 4 card, always come before
        // book results within a page.
        mData.addAll(mHitData);
        mData.addAll(mBookStoreData);

        // Stops both the pull-to-refresh spinner and the loading dialog, whichever of them this
        // request started.
        mQDRefreshLayout.setRefreshing(false);
        hideLoading();
        bindView();

    }

    @Override
    public void onLoadFailed(String message) {
        // The empty-state text and icon are set, using the same values as
        // initQDRefreshLayout, and the refresh spinner and loading dialog are stopped.
        mQDRefreshLayout.setEmptyText(mContext.getString(R.string.text_no_result), R.drawable.ic_empty_icon, false);
        // Neither mData nor isPageGet and mPageIndex change here, so after a failed load-more the
        // next successful response is still appended to the current list.
        mQDRefreshLayout.setRefreshing(false);
        hideLoading();
    }

    @Override
    public void bindView() {
        super.bindView();
    }

    @Override
    public void onFixResultData(JSONObject searchHot) {

    }

}
