/*
 * Shows search results in a RecyclerView, one row per SearchItem, with a layout chosen by the
 * item's mType. The caller supplies data, keyword and sort type through setters. Binding passes
 * those values and the card id to the row holder, and each time a row attaches to the window an
 * exposure statistic is sent. The three-argument constructor marks the adapter as opened from a
 * book list, which changes the type 4 holder and the exposure report.
 */
package com.daltetix.pages.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.daltetix.R;
import com.daltetix.base.BaseRecyclerViewHolder;
import com.daltetix.pages.search.RecyclerViewAdapter;
import com.daltetix.pages.search.SearchStatisticUtil;
import com.daltetix.pages.search.bean.SearchItem;
import com.daltetix.pages.search.viewholder.CommonBookItemViewHolder;
import com.daltetix.pages.search.viewholder.SearchActivityViewHolder;
import com.daltetix.pages.search.viewholder.SearchExchangeCodeViewHolder;
import com.daltetix.pages.search.viewholder.SearchTagViewHolder;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

public class SearchResultAdapter extends RecyclerViewAdapter {
    private List<SearchItem> mData;
    private Context mContext;
    private String mKeyWord;
    private String mSortType;
    /**
     * Stays 0 with the one-argument constructor; it is passed to book holders and used in the
     * book-list exposure report.
     */
    private long mCardId;
    private boolean mFromBookList = false;

    public SearchResultAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Use this constructor when results are shown from a book list; fromBookList switches the
     * exposure report and the type 4 holder.
     */
    public SearchResultAdapter(Context context, boolean fromBookList, long id) {
        super(context);
        mContext = context;
        mFromBookList = fromBookList;
        mCardId = id;
    }

    /**
     * Kept by reference and not followed by a refresh, so the caller must notify the adapter after
     * changing the data.
     */
    public void setData(List<SearchItem> data) {
        this.mData = data;
    }

    public void setKeyWord(String keyword) {
        mKeyWord = keyword;
    }

    public void setSortType(String sortType) {
        mSortType = sortType;
    }

    @Override
    protected int getContentItemCount() {
        AppMethodBeat.i(71496);
        int count = mData == null ? 0 : mData.size();
        AppMethodBeat.o(71496);
        return count;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        AppMethodBeat.i(71497);
        // Types 0 and 1 share the book layout, so a null item or an out-of-range position, both
        // reported as type 0, still gets a book row. Types 5, 2 and 4 use their own layouts with
        // the same holder class.
        if (viewType == 1 || viewType == 0) {
            //书籍
            View bookItem = mInflater.inflate(R.layout.item_book_list, null);
            CommonBookItemViewHolder commonBookItemViewHolder = new CommonBookItemViewHolder(mContext, bookItem, 1, mKeyWord);
            AppMethodBeat.o(71497);
            return commonBookItemViewHolder;
        } else if (viewType == 5) {
            //角色
            View roleItem = mInflater.inflate(R.layout.item_role_list, null);
            CommonBookItemViewHolder commonBookItemViewHolder = new CommonBookItemViewHolder(mContext, roleItem, 1, mKeyWord);
            AppMethodBeat.o(71497);
            return commonBookItemViewHolder;
        } else if (viewType == 3) {
            View tagItem = mInflater.inflate(R.layout.item_tag_list, null);
            SearchTagViewHolder searchTagViewHolder = new SearchTagViewHolder(mContext, tagItem);
            AppMethodBeat.o(71497);
            return searchTagViewHolder;
        } else if (viewType == 2) {
            View authorItem = mInflater.inflate(R.layout.item_author_list, null);
            CommonBookItemViewHolder commonBookItemViewHolder = new CommonBookItemViewHolder(mContext, authorItem, 1, mKeyWord);
            AppMethodBeat.o(71497);
            return commonBookItemViewHolder;
        } else if (viewType == 4) {
            View bookListItem = mInflater.inflate(R.layout.item_booklist_list, null);
            // Only the book-list holder receives mFromBookList.
            CommonBookItemViewHolder commonBookItemViewHolder = new CommonBookItemViewHolder(mContext, bookListItem, 1, mKeyWord, mFromBookList);
            AppMethodBeat.o(71497);
            return commonBookItemViewHolder;
        } else if (viewType == 6) {
            View convertView = mInflater.inflate(R.layout.item_search_result_exchange_book, parent, false);
            SearchExchangeCodeViewHolder codeViewHolder = new SearchExchangeCodeViewHolder(convertView);
            AppMethodBeat.o(71497);
            return codeViewHolder;
        } else if (viewType == 7) {
            View convertView = mInflater.inflate(R.layout.item_search_result_activity, parent, false);
            SearchActivityViewHolder activityViewHolder = new SearchActivityViewHolder(convertView);
            AppMethodBeat.o(71497);
            return activityViewHolder;
        }
        // Any other type gets a bare View that carries no content.
        BaseRecyclerViewHolder baseRecyclerViewHolder = new BaseRecyclerViewHolder(new View(mContext));
        AppMethodBeat.o(71497);
        return baseRecyclerViewHolder;
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppMethodBeat.i(71498);
        SearchItem item = mData.get(position);
        // A null entry in the list leaves the row unbound.
        if (null == item) {
            AppMethodBeat.o(71498);
            return;
        }
        if (holder instanceof CommonBookItemViewHolder) {
            CommonBookItemViewHolder holder1 = (CommonBookItemViewHolder) holder;
            // Keyword, sort type and card id are set before bindView so the bind uses the current
            // values.
            holder1.setKey(mKeyWord);
            holder1.setSortType(mSortType);
            holder1.setCardId(mCardId);
            holder1.bindView(item, position);
        } else if (holder instanceof SearchTagViewHolder) {

            ((SearchTagViewHolder) holder).bindView(item).setKeyword(mKeyWord).setSortType(mSortType);
        } else if (holder instanceof SearchExchangeCodeViewHolder) {
            SearchExchangeCodeViewHolder exchangeCodeViewHolder = (SearchExchangeCodeViewHolder)holder;
            exchangeCodeViewHolder.setKeyword(mKeyWord);
            exchangeCodeViewHolder.setSortType(mSortType);
            exchangeCodeViewHolder.bindView(item);
        } else if (holder instanceof SearchActivityViewHolder) {
            SearchActivityViewHolder activityViewHolder = (SearchActivityViewHolder) holder;
            activityViewHolder.setKeyWord(mKeyWord);
            activityViewHolder.bindView(item);
        }
        AppMethodBeat.o(71498);
    }

    @Override
    protected int getContentItemViewType(int position) {
        AppMethodBeat.i(71499);
        if (mData != null && position >= 0 && position < mData.size()) {
            SearchItem searchItem = mData.get(position);
            int type = searchItem != null ? searchItem.mType : 0;
            AppMethodBeat.o(71499);
            return type;

        }
        AppMethodBeat.o(71499);
        return 0;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        AppMethodBeat.i(71500);
        // Exposure is reported each time a row attaches, so scrolling a row back into view reports
        // it again. Positions outside the data, and null items, are skipped.
        super.onViewAttachedToWindow(holder);
        int position = holder.getAdapterPosition();
        // Uses the position the holder has in the adapter now, so rows with stale or missing
        // positions (-1) send no report.
        if (position < 0 || position >= mData.size()) {
            AppMethodBeat.o(71500);
            return;
        }
        SearchItem item = mData.get(position);
        if (item == null) {
            AppMethodBeat.o(71500);
            return;
        }
        // From a book list, the report carries the card id, a fixed 0, the position and the item's
        // book-list id. Otherwise it is reported by item, type, sort type and keyword.
        if (mFromBookList) {
            TogetherStatistic.statisticBookListMoreExposure(mCardId, mKeyWord, 0,
                    position, item.mBookListId);
        } else {
            SearchStatisticUtil.statisticExposure(item, position, item.mType, mSortType, mKeyWord);
        }
        AppMethodBeat.o(71500);
    }

    @Override
    public Object getItem(int position) {
        AppMethodBeat.i(71501);
        Object obj = getSearchItem(position);
        AppMethodBeat.o(71501);
        return obj;
    }

    public SearchItem getSearchItem(int position) {
        return null;
    }
}
