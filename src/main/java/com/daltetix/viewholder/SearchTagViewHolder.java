/*
 * Binds a search result for a tag. The row shows its title and description, a horizontal list of
 * the tag's books drawn by the inner TagAdapter, and a "more" link. bindView stores the item and
 * tag id and hands the book list to the adapter. The "more" click and each book click read that
 * stored state when tapped, together with the keyword from setKeyword. setKeyword should come
 * before bindView, because the "more" exposure statistic is sent during the bind.
 */
package com.daltetix.viewholder;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;
import com.daltetix.R;
import com.daltetix.gsonobject.SearchItem;
import com.daltetix.gsonobject.SearchItems;
import com.daltetix.util.Navigator;

import java.util.List;

public class SearchTagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context mContext;
    private TextView mTvTitle;
    private LinearLayout mLLMore;
    private TextView mTvIntroduce;
    private RecyclerView mRecyclerView;
    private TagAdapter mTagAdapter;
    private SearchItem mItem;
    /**
     * Copied from the item at bind time and put into the tag page path when "more" is tapped.
     */
    private long mTagId;
    private String mKeyWord;
    private String mSortType;

    public SearchTagViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mTvTitle = itemView.findViewById(R.id.tv_title);

        mLLMore = itemView.findViewById(R.id.ll_more);
        mLLMore.setOnClickListener(this);
        mTvIntroduce = itemView.findViewById(R.id.tv_introduce);
        mRecyclerView = itemView.findViewById(R.id.recyclerview_tags);
        // The adapter is created once and reused; each bind only swaps its data.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mTagAdapter = new TagAdapter(mContext);
        mRecyclerView.setAdapter(mTagAdapter);
    }

    public SearchTagViewHolder bindView(SearchItem item) {
        if (item == null) {
            return this;
        }
        mItem = item;
        mTagId = mItem.mTagId;
        mTvTitle.setText(item.mTitle);
        mTvIntroduce.setText(item.mDesc);
        if (mTagAdapter != null) {
            // Hides "more" only for a non-null list of fewer than four books. Three books hide it.
            // Four books, or a null list, show it and report an exposure.
            if (mItem.mBookList != null && mItem.mBookList.size() < 4) {
                mLLMore.setVisibility(View.GONE);
            } else {
                mLLMore.setVisibility(View.VISIBLE);
                TogetherStatistic.statisticSearchResultTagMoreExposure(mItem.mTagId + "", mKeyWord, 0, 0);
            }
            // setData stores the list reference. Setting the adapter again and calling
            // notifyDataSetChanged redraws every book cell for the new item.
            mTagAdapter.setData(item.mBookList);
            mRecyclerView.setAdapter(mTagAdapter);
            mTagAdapter.notifyDataSetChanged();
        }
        return this;
    }

    public SearchTagViewHolder setKeyword(String keyword) {
        mKeyWord = keyword;
        return this;
    }

    public SearchTagViewHolder setSortType(String type) {
        mSortType = type;
        return this;
    }


    /**
     * Registered only on the "more" layout. It dereferences mItem, so it depends on a prior bind.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // For example, tag id 42 gives "/tag/42?source=search".
        Navigator.to(mContext, String.format("/tag/%1$s?source=%2$s", mTagId, "search"));
        TogetherStatistic.statisticTagMoreClick(mItem.mTagId, mKeyWord);
        // The position is the outer row's place in the results, not a book's place.
        TogetherStatistic.statisticTagClick(mItem.mTagId, mKeyWord, mItem.mPageIndex, getAdapterPosition(), 0);
        TogetherStatistic.statisticSearchResultTagMoreClick(mItem.mTagId + "", mKeyWord, 0, 0);
    }

    private class TagAdapter extends QDRecyclerViewAdapter<SearchItems.BookList> {
        /**
         * Holds the caller's list itself, so later changes to that list show after the next
         * notify.
         */
        List<SearchItems.BookList> mList;

        public TagAdapter(Context context) {
            super(context);
        }

        public void setData(List<SearchItems.BookList> list) {
            mList = list;
        }

        @Override
        protected int getContentItemCount() {
            // A null list shows no book cells.
            return mList == null ? 0 : mList.size();
        }

        @Override
        protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached, because RecyclerView
            // adds the view itself.
            View view = LayoutInflater.from(ctx).inflate(R.layout.item_tag_view_holder, parent, false);
            return new TagBookViewHolder(view);
        }

        @Override
        protected void onBindContentItemViewHolder(RecyclerView.ViewHolder vh, int position) {
            TagBookViewHolder viewHolder = (TagBookViewHolder) vh;
            viewHolder.mBookName.setText(mList.get(position).mBookName);
            viewHolder.mBookAuthor.setText(mList.get(position).mAuthorName);
            GlideLoaderUtil.load(viewHolder.mBookCover, BookApi.getCoverImageUrl(mList.get(position).mBookId), R.drawable.defaultcover, R.drawable.defaultcover);
            // A new listener is made on each bind and captures position. On tap it reads mList at
            // that index and reports the book id with the outer row's position.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    long mBookId = mList.get(position).mBookId;
                    Navigator.openBookDetail(mContext,mBookId);
                    TogetherStatistic.statisticTagClick(mItem.mTagId, mKeyWord, mItem.mPageIndex, SearchTagViewHolder.this.getAdapterPosition(), mBookId);
                }
            });

        }

        @Override
        public SearchItems.BookList getItem(int i) {
            return null;
        }

        /**
         * Caches the cover, name and author views so binding skips repeated lookups.
         */
        class TagBookViewHolder extends RecyclerView.ViewHolder {
            public ImageView mBookCover;
            public TextView mBookName;
            public TextView mBookAuthor;

            public TagBookViewHolder(View itemView) {
                super(itemView);
                mBookCover = (ImageView) itemView.findViewById(R.id.iv_cover);
                mBookName = (TextView) itemView.findViewById(R.id.tv_book_name);
                mBookAuthor = (TextView) itemView.findViewById(R.id.tv_book_author);
            }
        }
    }
}
