/*
 * Shows search suggestions as the user types, merging matching bookshelf books with autocomplete
 * words. onTextChanged asks the presenter for shelf matches. onLoadBookShelf stores them, but only
 * when origin is 1, and then requests associate words. onLoadAssociateSuccess or
 * onLoadAssociateFailed merges both lists into mItemList through
 * fixBookShelfDataAndAutoCompleteData, and bindView shows the result. The three lists persist
 * across calls, so the "more" row can merge them again with the shelf fully expanded.
 */
package com.daltetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.daltetix.R;
import com.daltetix.adapter.SearchAssociateAdapter;
import com.daltetix.gsonobject.SearchAssociateItems;
import com.daltetix.gsonobject.SearchItem;
import com.daltetix.presenter.ISearchAssociate;
import com.daltetix.presenter.SearchAssociatePresenter;

import java.util.ArrayList;
import java.util.List;

public class SearchAssociateView extends RelativeLayout implements SearchAssociateAdapter.AdapterActionListener, ISearchAssociate.View {

    private QDRefreshLayout mQDRefreshLayout;
    /**
     * Search origin; shelf matches are kept only when it is 1, and it is passed on with the
     * associate request.
     */
    private int mOrigin;
    private SearchAssociateAdapter mAdapter;
    private String mFromSource = "";
    private Context mContext;
    private String mKeyword = "";
    private int mSearchContentType;
    private SearchAssociatePresenter mPresenter;
    /**
     * Rows handed to the adapter; rebuilt from the two lists below on each response.
     */
    private List<SearchItem> mItemList = new ArrayList<>();
    private List<SearchItem> mBookShelfList = new ArrayList<>();
    /**
     * Autocomplete words from the latest non-null response; merging removes shelf duplicates from
     * this list itself.
     */
    private List<SearchItem> mAssociateList = new ArrayList<>();



    public SearchAssociateView(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        init();
    }

    public SearchAssociateView(Context context, String fromSource) {
        super(context);
        mContext = context;
        mFromSource = fromSource;
        init();
    }

    private void init() {
        // The new presenter is not kept here; mPresenter is only assigned in setPresenter, and
        // searches fail without it.
        new SearchAssociatePresenter(mContext, this);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);

        View view = layoutInflater.inflate(R.layout.search_view_associate, this, true);
        mQDRefreshLayout = view.findViewById(R.id.recycler_view);
        // Pull-to-refresh and load-more are both off, so the list changes only when results
        // arrive.
        mQDRefreshLayout.setRefreshEnable(false);
        //去掉滑动时的阴影
        mQDRefreshLayout.getQDRecycleView().setOverScrollMode(OVER_SCROLL_NEVER);

        mQDRefreshLayout.setLoadMoreEnable(false);
    }

    public void setSearchContentType(int type) {
        mSearchContentType = type;
    }

    /**
     * 搜索类型origin
     */
    public void setOrigin(int origin) {
        mOrigin = origin;
    }

    public void setKeyWord(String keyWord) {
        mKeyword = keyWord;
    }

    /**
     * Saves the keyword for the later associate request and for highlighting, then starts the
     * shelf lookup; the autocomplete request follows in onLoadBookShelf.
     */
    public void onTextChanged(String keyword) {
        mKeyword = keyword;
        searchBookShelf(keyword);

    }


    private void searchBookShelf(String keyword) {
        mPresenter.loadBookShelf(keyword);
    }

    /**
     * 整合书架和自动补全数据
     * 涉及到补全词和书架词相同时，书架的词需要删掉
     *
     * @param flag 进行全部展开 true是全部展开 false 1本书架显示1本 多本显示更多按钮
     */
    private List<SearchItem> fixBookShelfDataAndAutoCompleteData(List<SearchItem> bookShelfList, List<SearchItem> associativeWord, boolean flag) {
        // With three shelf books and flag false the result starts as [book0, a "more" row of type
        // 8 with count 3]; with flag true all three books are added; zero or one book is added as
        // is.
        List<SearchItem> list = new ArrayList<>();

        List<SearchItem> tempList;

        if (bookShelfList != null) {
            if (bookShelfList.size() > 1) {
                if (flag) {//书架显示全部
                    list.addAll(bookShelfList);
                } else {//书架部分显示
                    list.add(bookShelfList.get(0));

                    SearchItem shelfItem = new SearchItem();//为更多按钮加个item
                    shelfItem.mType = 8;
                    shelfItem.mShelfNumbers = bookShelfList.size();
                    list.add(shelfItem);
                }
            } else {//书架只有1本
                list.addAll(bookShelfList);
            }
        }

        //自动补全词和书架词删除相同词
        tempList = removeSameListByLoop(bookShelfList, associativeWord);

        list.addAll(tempList);
        return list;
    }

    /**
     * 循环删除:过滤自动补全集合中和书架相同的
     */
    private List<SearchItem> removeSameListByLoop(List<SearchItem> bookShelf, List<SearchItem> associativeWord) {
        List<SearchItem> listDiff = new ArrayList<SearchItem>();
        for (SearchItem temp : bookShelf) {
            for (SearchItem item : associativeWord) {
                // Words of type 6 are kept even when their name matches a shelf book.
                if (temp.name.equals(item.name) && item.mType != 6) {
                    //若相同 删除
                    listDiff.add(item);
                }
            }
        }
        // Removes matches from the passed list itself, so mAssociateList also loses them for later
        // merges.
        associativeWord.removeAll(listDiff);
        return associativeWord;
    }

    @Override
    public void setPresenter(ISearchAssociate.Presenter presenter) {
        mPresenter = (SearchAssociatePresenter) presenter;
    }

    @Override
    public void goSearch() {

    }

    @Override
    public void onLoadAssociateSuccess(SearchAssociateItems items) {
        if (items != null) {
            // Old words are dropped only when a response object arrives; a null response leaves
            // the previous words to be merged again.
            if (mAssociateList != null && mAssociateList.size() > 0) {
                mAssociateList.clear();
            }

            List<SearchItem> array = items.mItems;
            int length = 0;
            if (array != null) {
                length = array.size();
            }
            if (length > 0) {

                for (int i = 0; i < length; i++) {
                    SearchItem associateItem = array.get(i);
                    mAssociateList.add(associateItem);
                }

            }
        }

        if (mItemList.size() > 0) {
            mItemList.clear();
        }
        mItemList.addAll(fixBookShelfDataAndAutoCompleteData(mBookShelfList, mAssociateList, false));
        // An empty merged list is bound too, so the last keyword's rows give way to the empty state.
        bindView();
    }

    @Override
    public void onLoadAssociateFailed(String msg) {
        if (mItemList.size() > 0) {
            mItemList.clear();

        }
        // On failure, the current shelf matches are merged with the words kept from the previous
        // keyword.
        mItemList.addAll(fixBookShelfDataAndAutoCompleteData(mBookShelfList, mAssociateList, false));
        bindView();
    }

    @Override
    public void onLoadBookShelf(List<SearchItem> list) {
        //请求自动补全接口
        TogetherStatistic.statisticSearchAssociate();//记录自动补全被请求的次数

        // Shelf matches from an earlier keyword are dropped first, so for any origin other than 1
        // the shelf part stays empty.
        mBookShelfList.clear();
        if (list != null && mOrigin == 1) {
            int responseLength = list.size();
            if (responseLength > 0) {
                for (int i = 0; i < responseLength; i++) {

                    SearchItem bookShelfItem = list.get(i);

                    mBookShelfList.add(bookShelfItem);
                }
            }
        }

        // The associate request always follows, whatever the shelf result was, and uses the
        // keyword saved by onTextChanged.
        mPresenter.loadAssociateData(mKeyword, mOrigin, mSearchContentType);
    }

    @Override
    public void bindView() {
        // The empty state shows when the merged list has no rows.
        if (mItemList == null || mItemList.size() == 0) {
            mQDRefreshLayout.setIsEmpty(true);
        } else {
            mQDRefreshLayout.setIsEmpty(false);
        }

        // A new adapter carrying the current keyword is created and attached on every bind.
        mAdapter = new SearchAssociateAdapter(mContext);
        mAdapter.setAdapterActionListener(this);
        mAdapter.setData(mItemList);
        mAdapter.setKeyword(mKeyword);
        mQDRefreshLayout.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Expands the shelf section by rebuilding the rows with flag true and pushing them to the
     * existing adapter. Before the first bindView there is no adapter, and nothing is redrawn.
     */
    public void bookShelfClickMore() {
        //更多按钮点击

        if (mItemList != null && mItemList.size() > 0)
            mItemList.clear();

        if (mItemList != null)
            mItemList.addAll(fixBookShelfDataAndAutoCompleteData(mBookShelfList, mAssociateList, true));

        if (mAdapter != null) {
            mAdapter.setData(mItemList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEmptyView() {

    }

    @Override
    public void onShowAllBookShelf() {
        bookShelfClickMore();
    }

    /**
     * Clears only the displayed rows and shows the empty state; the stored shelf and word lists
     * remain for the next merge.
     */
    public void clearData() {
        if (mItemList != null) {
            mItemList.clear();
            bindView();
        }
    }
}
