/*
 * Shows one search result that is a tag: a title, a description and a horizontal row of that tag's
 * books, plus a "more" row that opens the tag page. The caller sets the keyword and sort type
 * through the chainable setters, then calls bindView with a SearchItem. bindView stores the tag id
 * and hands the item's book list to the inner TagAdapter, which binds each book's cover, name and
 * author. The adapter's click and impression reports read the keyword, sort type and item held by
 * the outer holder, so both levels report under the same search.
 */
package com.daltetix.pages.search.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;
import com.daltetix.R;
import com.daltetix.pages.search.bean.SearchItem;
import com.daltetix.pages.search.bean.SearchItems;
import com.daltetix.util.Navigator;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

/**
 * Acts as the click listener only for the "more" row; book items get their own listeners in
 * TagAdapter.
 */
public class SearchTagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView mTvTitle;
    private RecyclerView mRecyclerView;
    private TagAdapter mTagAdapter;
    private LinearLayout mLLMore;
    private TextView mTvIntroduce;

    private SearchItem mItem;
    private Context mContext;
    private long mTagId;
    private String mKeyWord;
    private String mSortType;

    /**
     * The adapter is created once here with a horizontal layout manager and reused by every
     * bindView, which only swaps its list.
     */
    public SearchTagViewHolder(Context ctx, View itemView) {
        super(itemView);
        AppMethodBeat.i(71592);
        mContext = ctx;
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mLLMore = itemView.findViewById(R.id.ll_more);
        mLLMore.setOnClickListener(this);
        mTvIntroduce = itemView.findViewById(R.id.tv_introduce);
        mRecyclerView = itemView.findViewById(R.id.recyclerview_tags);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mTagAdapter = new TagAdapter(mContext);
        mRecyclerView.setAdapter(mTagAdapter);
        AppMethodBeat.o(71592);
    }

    /**
     * A null item leaves the previous title, books and tag id in place. Call setKeyword first,
     * because the "more" impression report below reads mKeyWord during this call.
     */
    public SearchTagViewHolder bindView(SearchItem item) {
        AppMethodBeat.i(71593);
        if (item != null) {
            mItem = item;
            mTagId = item.mTagId;
            mTvTitle.setText(item.mTitle);
            mTvIntroduce.setText(item.mDesc);
            if (mTagAdapter != null) {
                // For example, 3 books hide the "more" row and 4 show it; a null list also shows
                // it. Each bind that shows the row sends one impression report, so a recycled
                // holder reports again when rebound.
                if(item.mBookList == null || item.mBookList.size() >= 4) {
                    mLLMore.setVisibility(View.VISIBLE);
                    TogetherStatistic.statisticSearchResultTag(mKeyWord, mTagId);
                } else {
                    mLLMore.setVisibility(View.GONE);
                }
                mTagAdapter.setData(item.mBookList);
                mRecyclerView.setAdapter(mTagAdapter);
                mTagAdapter.notifyDataSetChanged();
            }
        }
        AppMethodBeat.o(71593);
        return this;
    }

    /**
     * Returns this so calls chain, e.g. holder.setKeyword(k).setSortType(s).bindView(item).
     */
    public SearchTagViewHolder setKeyword(String keyword){
        mKeyWord = keyword;
        return this;
    }

    public SearchTagViewHolder setSortType(String sortType) {
        mSortType = sortType;
        return this;
    }

    /**
     * Only the "more" row is registered with this listener, so a click here opens the tag page; a
     * tag id of 123 gives the route "/tag/123?source=search".
     */
    @Override
    public void onClick(View v) {
        AppMethodBeat.i(71594);
        Navigator.to(mContext, String.format("/tag/%1$s?source=%2$s", mTagId, "search"));
        TogetherStatistic.statisticSearchResultTagClick(mKeyWord, mTagId);
        AppMethodBeat.o(71594);
    }

    /**
     * Declared as an inner (non-static) class so it can read the outer holder's mContext, mItem,
     * mKeyWord and mSortType.
     */
    private class TagAdapter extends QDRecyclerViewAdapter {
        List<SearchItems.BookList> mList;

        public TagAdapter(Context ctx) {
            super(ctx);
        }

        public void setData(List<SearchItems.BookList> list) {
            mList = list;
        }

        @Override
        public Object getItem(int position) {
            AppMethodBeat.i(71581);
            SearchItems.BookList item = getBookListItem(position);
            AppMethodBeat.o(71581);
            return item;
        }

        @Override
        protected int getContentItemCount() {
            AppMethodBeat.i(71578);
            // A null list counts as empty, so a tag without books renders an empty row.
            int size = mList == null ? 0 : mList.size();
            AppMethodBeat.o(71578);
            return size;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
            AppMethodBeat.i(71579);
            View view = LayoutInflater.from(ctx).inflate(R.layout.item_tag_view_holder, parent, false);
            TagBookViewHolder tagBookViewHolder = new TagBookViewHolder(view);
            AppMethodBeat.o(71579);
            return tagBookViewHolder;
        }

        @Override
        protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            AppMethodBeat.i(71580);
            TagBookViewHolder tagHolder = (TagBookViewHolder) holder;
            tagHolder.mBookName.setText(mList.get(position).mBookName);
            tagHolder.mBookAuthor.setText(mList.get(position).mAuthorName);
            GlideLoaderUtil.load(tagHolder.mBookCover, BookApi.getCoverImageUrl(mList.get(position).mBookId), R.drawable.defaultcover, R.drawable.defaultcover);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppMethodBeat.i(71590);
                    final long bookId = mList.get(position).mBookId;
                    Navigator.openBookDetail(mContext, bookId);
                    // Neither the listener nor the adapter declares getAdapterPosition, so this
                    // call resolves to the outer SearchTagViewHolder. This report therefore
                    // carries the tag card's place in the search list, while the next report
                    // carries the book's index within the row.
                    TogetherStatistic.statisticTagClick(mItem.mTagId, mKeyWord, mItem.mPageIndex, getAdapterPosition(), bookId);
                    TogetherStatistic.statisticSearchresultBookcoverClick(mKeyWord, "tag", position, "other", mList.get(position).mBookId, mSortType);
                    AppMethodBeat.o(71590);
                }
            });
            TogetherStatistic.statisticSearchresultBookcover(mKeyWord, "tag", position, "other", mList.get(position).mBookId, mSortType);
            AppMethodBeat.o(71580);
        }

        class TagBookViewHolder extends RecyclerView.ViewHolder {
            public ImageView mBookCover;
            public TextView mBookName, mBookAuthor;

            public TagBookViewHolder(View itemView) {
                super(itemView);
                AppMethodBeat.i(71589);
                mBookCover = itemView.findViewById(R.id.iv_cover);
                mBookName = itemView.findViewById(R.id.tv_book_name);
                mBookAuthor = itemView.findViewById(R.id.tv_book_author);
                AppMethodBeat.o(71589);
            }
        }

        public SearchItems.BookList getBookListItem(int position) {
            return null;
        }
    }
}
