/*
 * Shows the search suggestion list for the keyword being typed, merging the user's bookshelf
 * matches with autocomplete suggestions. A text change runs in two steps through the presenter:
 * onLoadBookShelf stores the shelf hits and then requests suggestions, and onLoadAssociateSuccess
 * or onLoadAssociateFailed merges both lists into mItemList and rebinds. The three lists are
 * shared across these callbacks, so setOrigin, setSearchContentType and the keyword should be set
 * before text changes arrive. A collapsed shelf section can be expanded in place through
 * onShowAllBookShelf.
 */
package com.daltetix.pages.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.daltetix.R;
import com.daltetix.pages.search.adapter.SearchAssociateAdapter;
import com.daltetix.pages.search.bean.SearchAssociateItems;
import com.daltetix.pages.search.bean.SearchItem;
import com.daltetix.pages.search.presenter.ISearchAssociate;
import com.daltetix.pages.search.presenter.SearchAssociatePresenter;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

public class SearchAssociateView extends RelativeLayout implements SearchAssociateAdapter.AdapterActionListener,ISearchAssociate.View {

    private Context mContext;
    private SearchAssociatePresenter mPresenter;
    private SearchAssociateAdapter mAdapter;
    private QDRefreshLayout mQDRefreshLayout;

    private int mSearchContentType;
    /**
     * Only the value 1 lets shelf hits into mBookShelfList; it is also passed on to the suggestion
     * request.
     */
    private int mOrigin;
    private String mFromSource = "";
    private String mKeyword = "";

    private List<SearchItem> mItemList = new ArrayList<>();
    /**
     * Shelf hits from the latest onLoadBookShelf call; it is cleared there on every call, so it
     * never holds hits from an older keyword.
     */
    private List<SearchItem> mBookShelfList = new ArrayList<>();
    /**
     * Latest suggestions. They are replaced only on a successful non-null load and are pruned in
     * place by removeSameListByLoop, so a failed load re-merges the previous, already pruned set.
     */
    private List<SearchItem> mAssociateList = new ArrayList<>();

    public SearchAssociateView(Context context, String fromSource) {
        super(context);

        AppMethodBeat.i(71522);
        mContext = context;
        mFromSource = fromSource;
        init();
        AppMethodBeat.o(71522);
    }

    public SearchAssociateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        AppMethodBeat.i(71523);
        mContext = context;
        init();
        AppMethodBeat.o(71523);
    }

    private void init() {
        AppMethodBeat.i(71524);
        // The presenter instance is not kept here; mPresenter is assigned only in setPresenter,
        // which must have run before onTextChanged, or loadBookShelf fails on a null field.
        new SearchAssociatePresenter(mContext, this);

        View view = LayoutInflater.from(mContext).inflate(R.layout.search_view_associate, this, true);
        mQDRefreshLayout = view.findViewById(R.id.recycler_view);
        // Pull-to-refresh and load-more are both off because the list is always replaced whole by
        // bindView or bookShelfClickMore.
        mQDRefreshLayout.setRefreshEnable(false);
        mQDRefreshLayout.getQDRecycleView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mQDRefreshLayout.setLoadMoreEnable(false);
        AppMethodBeat.o(71524);
    }

    public void setSearchContentType(int type) {
        mSearchContentType = type;
    }

    public void setOrigin(int origin) {
        mOrigin = origin;
    }

    public void setKeyWord(String keyWord) {
        mKeyword = keyWord;
    }

    /**
     * Entry point for typing: the stored keyword is updated first because onLoadBookShelf reads
     * mKeyword, not its argument, when it requests suggestions.
     */
    public void onTextChanged(String key) {
        AppMethodBeat.i(71525);
        mKeyword = key;
        searchBookShelf(key);
        AppMethodBeat.o(71525);
    }

    private void searchBookShelf(String key) {
        AppMethodBeat.i(71526);
        mPresenter.loadBookShelf(key);
        AppMethodBeat.o(71526);
    }

    /**
     * 把书架和自动补全的数据整合
     */
    private List<SearchItem> fixBookShelfDataAndAutoCompleteData(List<SearchItem> bookShelfData, List<SearchItem> autoCompleteData, boolean isShowAll) {
        AppMethodBeat.i(71527);
        // Builds a new list but, through removeSameListByLoop, also removes entries from
        // autoCompleteData itself, which is mAssociateList at every call site.
        List<SearchItem> list = new ArrayList<>();
        if (bookShelfData != null) {
            // Example: shelf hits [A, B, C] collapsed give [A, type-9 item with mShelfNumbers 3],
            // then the suggestions minus A, B and C; with isShowAll they give [A, B, C,
            // suggestions...].
            if (bookShelfData.size() > 1) {//如果书架命中的条数超过一条，就只给一条取回来，并且加一个“查看更多”的类型
                if (isShowAll) {//点击展开的时候全部给拿出来
                    list.addAll(bookShelfData);
                } else {
                    list.add(bookShelfData.get(0));//将命中书架的条目添加到第一个位置
                    SearchItem showAll = new SearchItem();
                    showAll.mType = 9;
                    showAll.mShelfNumbers = bookShelfData.size();
                    list.add(showAll);//添加“查看更多”条目到第二个位置
                }
            } else {//如果书架命中的条数小于等于一条，正常显示
                list.addAll(bookShelfData);
            }
        }
        // Deduplication uses the full shelf list even when only its first item is shown, so hidden
        // shelf hits are still dropped from the suggestions.
        removeSameListByLoop(bookShelfData, autoCompleteData);//先把加入到书架里的书从自动补全的列表中删除，再把所有的数据加入进去
        list.addAll(autoCompleteData);
        AppMethodBeat.o(71527);
        return list;
    }


    //比较补全中和书架中重复的项,重复则删除——对于item.name相同，但类型不同的不删除，说明是相同名字的分类
    private List<SearchItem> removeSameListByLoop(List<SearchItem> bookshelfItems, List<SearchItem> associateItems) {
        AppMethodBeat.i(71528);
        // Matches are collected first and removed afterwards, because removing from associateItems
        // while iterating it with for-each would throw ConcurrentModificationException.
        List<SearchItem> removeList = new ArrayList<SearchItem>();
        for (SearchItem bookshelfItem : bookshelfItems) {
            for (SearchItem associateItem : associateItems) {
                // Type 6 suggestions are kept even when their name matches a shelf item; all
                // others with an equal name are removed.
                if (bookshelfItem.name.equals(associateItem.name) && associateItem.mType != 6) {//名字相同，并且不是分类名字
                    removeList.add(associateItem);
                }
            }
        }
        associateItems.removeAll(removeList);
        AppMethodBeat.o(71528);
        return associateItems;
    }


    @Override
    public void setPresenter(ISearchAssociate.Presenter presenter) {
        // The cast fails with ClassCastException for any other ISearchAssociate.Presenter
        // implementation.
        mPresenter = (SearchAssociatePresenter)presenter;
    }

    @Override
    public void onLoadAssociateSuccess(SearchAssociateItems associateItems) {
        AppMethodBeat.i(71529);
        if (associateItems != null) {
            // The old suggestions are dropped only when the response object is non-null; a null
            // response leaves them in place for the merge below.
            if (mAssociateList != null && mAssociateList.size() > 0) {
                mAssociateList.clear();
            }

            List<SearchItem> associateData = associateItems.mItems;
            if (associateData != null && associateData.size() > 0) {
                int size = associateData.size();
                for (int i = 0; i < size; i++) {
                    mAssociateList.add(associateData.get(i));
                }
            }
        }
        if (mItemList.size() > 0) {
            mItemList.clear();
        }
        // Rebuilding always starts collapsed, so an expanded shelf section folds back after every
        // new keyword.
        mItemList.addAll(fixBookShelfDataAndAutoCompleteData(mBookShelfList, mAssociateList, false));
        bindView();
        AppMethodBeat.o(71529);
    }

    @Override
    public void onLoadAssociateFailed(String s) {
        AppMethodBeat.i(71530);
        if (mItemList.size() > 0) {
            mItemList.clear();
        }
        mItemList.addAll(fixBookShelfDataAndAutoCompleteData(mBookShelfList, mAssociateList, false));
        bindView();
        AppMethodBeat.o(71530);
    }

    @Override
    public void onLoadBookShelf(List<SearchItem> list) {
        AppMethodBeat.i(71531);
        TogetherStatistic.statisticSearchAssociate(mKeyword);
        mBookShelfList.clear();
        // Shelf hits are kept only when mOrigin is 1; for other origins the list stays empty, and
        // only suggestions are shown.
        if (list != null && mOrigin == 1) {
            int size = list.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    SearchItem searchItem = list.get(i);
                    mBookShelfList.add(searchItem);
                }
            }
        }
        // Suggestions are requested only after the shelf list is settled, so the merge in the
        // suggestion callbacks always sees this keyword's shelf hits.
        mPresenter.loadAssociateData(mKeyword, mOrigin, mSearchContentType);
        AppMethodBeat.o(71531);
    }

    @Override
    public void onEmptyView() {

    }

    @Override
    public void bindView() {
        AppMethodBeat.i(71532);
        // An empty merged list switches the refresh layout to its empty state.
        if (mItemList == null || mItemList.size() == 0) {//显示空页面
            mQDRefreshLayout.setIsEmpty(true);
        } else {
            mQDRefreshLayout.setIsEmpty(false);
        }
        // A fresh adapter is created on every bind, so mAdapter always refers to the one currently
        // attached, which bookShelfClickMore relies on.
        mAdapter = new SearchAssociateAdapter(mContext);
        mAdapter.setAdapterActionListener(this);
        mAdapter.setData(mItemList);
        mAdapter.setKeyword(mKeyword);
        mQDRefreshLayout.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        AppMethodBeat.o(71532);
    }

    public void bookShelfClickMore() {
        AppMethodBeat.i(71533);
        if (mItemList != null && mItemList.size() > 0) {
            mItemList.clear();
        }
        if (mItemList != null) {
            // Rebuilds with isShowAll true, listing every shelf hit instead of the first one plus
            // the type-9 item.
            mItemList.addAll(fixBookShelfDataAndAutoCompleteData(mBookShelfList, mAssociateList, true));
        }
        // Without a prior bindView there is no adapter, and the expanded list is stored but not
        // shown.
        if (mAdapter != null) {
            mAdapter.setData(mItemList);
            mAdapter.notifyDataSetChanged();
        }
        AppMethodBeat.o(71533);
    }

    @Override
    public void goSearch() {

    }

    @Override
    public void onShowAllBookShelf() {
        AppMethodBeat.i(71534);
        bookShelfClickMore();
        AppMethodBeat.o(71534);
    }

    public void clearData(){
        AppMethodBeat.i(71535);
        if(mItemList != null){
            // Rebinding an empty list puts the layout into its empty state through bindView.
            mItemList.clear();
            bindView();
        }
        AppMethodBeat.o(71535);
    }

}
