/*
 * Renders search results in a RecyclerView and reports each row's exposure. An item's mType picks
 * the layout and holder: 0 and 1 for books, 2 for authors, 4 for book lists, 5 for roles, 3 for
 * tags, 6 for exchange codes, and a blank view for anything else. The keyword, sort type and card
 * id set on the adapter are pushed into each holder at bind time. When a row attaches to the
 * window, it is reported through TogetherStatistic if the adapter was built for a book list, and
 * otherwise through SearchStatisticUtil.
 */
package com.daltetix.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.daltetix.R;
import com.daltetix.gsonobject.SearchItem;
import com.daltetix.base.BaseRecyclerViewHolder;
import com.daltetix.viewholder.CommonBookItemViewHolder;
import com.daltetix.viewholder.SearchExchangeCodeViewHolder;
import com.daltetix.viewholder.SearchTagViewHolder;
import com.belveren.search.SearchStatisticUtil;

import java.util.List;

public class SearchResultAdapter extends RecyclerViewAdapter<SearchItem> {
    private List<SearchItem> mData;
    private Context mContext;
    private String mKeyWord;
    private String mSortType;
    private boolean mFromBookList = false;
    /**
     * Stays 0 with the one-argument constructor; it goes to book holders and to book-list exposure
     * reports.
     */
    private long mCardId;

    public SearchResultAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public SearchResultAdapter(Context context, boolean fromBookList, long cardId) {
        super(context);
        mContext = context;
        mFromBookList = fromBookList;
        mCardId = cardId;
    }


    /**
     * Stored by reference without a refresh; the row count stays 0 until a list is set.
     */
    public void setData(List<SearchItem> list) {
        this.mData = list;
    }

    public void setKeyWord(String keyWord) {
        this.mKeyWord = keyWord;
    }

    public void setSortType(String sortType) {
        this.mSortType = sortType;
    }

    protected int getContentItemCount() {
        if (mData == null) return 0;
        return mData.size();
    }


    /**
     * Most layouts are inflated with a null root, so their root layout attributes are not resolved
     * against the parent. Only type 6 inflates against the parent without attaching.
     */
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1 || viewType == 0) {
            View view = mInflater.inflate(R.layout.item_book_list, null);
            // The keyword captured here is set again on every bind, so a recycled holder picks up
            // a later setKeyWord.
            CommonBookItemViewHolder viewHolder = new CommonBookItemViewHolder(mContext, view, 1, mKeyWord);
            return viewHolder;
        } else if (viewType == 5) {
            View view = mInflater.inflate(R.layout.item_role_list, null);
            CommonBookItemViewHolder viewHolder = new CommonBookItemViewHolder(mContext, view, 1, mKeyWord);
            return viewHolder;
        } else if (viewType == 3) {
            View view = mInflater.inflate(R.layout.item_tag_list, null);
            SearchTagViewHolder viewHolder = new SearchTagViewHolder(mContext, view);
            return viewHolder;
        } else if (viewType == 2) {
            View view = mInflater.inflate(R.layout.item_author_list, null);
            CommonBookItemViewHolder viewHolder = new CommonBookItemViewHolder(mContext, view, 1, mKeyWord);
            return viewHolder;
        } else if (viewType == 4) {
            View view = mInflater.inflate(R.layout.item_booklist_list, null);
            // Only the book-list type receives the from-book-list flag.
            CommonBookItemViewHolder viewHolder = new CommonBookItemViewHolder(mContext, view, 1, mKeyWord, mFromBookList);
            return viewHolder;
        } else if(viewType == 6) {
            View view = mInflater.inflate(R.layout.item_search_result_exchange_book, parent, false);
            SearchExchangeCodeViewHolder viewHolder = new SearchExchangeCodeViewHolder(view);
            return viewHolder;
        } else {
            return new BaseRecyclerViewHolder(new View(mContext));
        }
    }

    /**
     * Returns null for every position, so lookups through getItem never reach mData.
     */
    @Override
    public SearchItem getItem(int position) {
        return null;
    }

    /**
     * Relies on mData being set, which holds whenever the row count is above zero. A null item
     * leaves the holder as it was last bound.
     */
    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchItem item = mData.get(position);
        if (item == null)
            return;


        if (holder instanceof CommonBookItemViewHolder) {
            CommonBookItemViewHolder viewHolder = (CommonBookItemViewHolder) holder;
            viewHolder.setKey(mKeyWord);
            viewHolder.setSortType(mSortType);
            viewHolder.setCardId(mCardId);
            viewHolder.bindView(mData.get(position), position);
        } else if (holder instanceof SearchTagViewHolder) {
            SearchTagViewHolder viewHolder = (SearchTagViewHolder) holder;
            // Here the keyword and sort type are set after bindView returns, whereas the book and
            // exchange-code holders get them before binding.
            viewHolder.bindView(mData.get(position)).setKeyword(mKeyWord).setSortType(mSortType);
        } else if (holder instanceof SearchExchangeCodeViewHolder) {
            SearchExchangeCodeViewHolder viewHolder = (SearchExchangeCodeViewHolder) holder;
            viewHolder.setKeyword(mKeyWord);
            viewHolder.setSortType(mSortType);
            viewHolder.bindView(mData.get(position));
        }
    }

    @Override
    protected int getContentItemViewType(int position) {
        if (mData != null && position >= 0 && position < mData.size()) {
            SearchItem item = mData.get(position);
            if (item != null) {
                return item.mType;
            }

        }
        return 0;
    }

    /**
     * Runs each time a row attaches, so a row that is scrolled out and back in is reported again.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        int index = holder.getAdapterPosition();
        // A holder with no current position gives a negative index and is skipped, as is an index
        // past the end of the list.
        if (index < 0 || index >= mData.size()) {
            return;
        }

        SearchItem item = mData.get(index);
        if (item == null) {
            return;
        }
        if (mFromBookList) {
            TogetherStatistic.statisticBookListMoreExposure(mCardId, mKeyWord, 0, index, item.mBookListId);
        } else {
            SearchStatisticUtil.statisticExposure(item, index, item.mType, mSortType, mKeyWord);
        }
    }
}
