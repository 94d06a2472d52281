/*
 * Shows the book lists attached to one search result as a scrolling panel, built entirely from the
 * constructor. init inflates the layout into this view, fills the header text with the item's
 * book-list count, copies each of the item's book-list entries into a new SearchItem row, and
 * hands those rows with the search keyword to an adapter shown in a recycler layout with
 * pull-to-refresh turned off. Tapping the back button removes the panel from its parent.
 */
package com.daltetix.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.daltetix.R;
import com.daltetix.pages.search.adapter.SearchResultAdapter;
import com.daltetix.pages.search.bean.SearchItem;

import java.util.ArrayList;
import java.util.List;

public class BookListView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private SearchItem mItem;
    private List<SearchItem> mData = new ArrayList<>();
    private ImageView mBtnBack;
    private TextView mTvBookList;
    protected QDRefreshLayout mQDRefreshLayout;
    protected SearchResultAdapter mAdapter;
    private View back;
    private String mKey;

    /**
     * The item and key are stored before init runs, because init reads both.
     */
    public BookListView(Context context, SearchItem item, String key) {
        super(context);
        mContext = context;
        mItem = item;
        mKey = key;
        init();
    }

    public void init() {
        // With attachToRoot true, inflate returns this view itself, so the listener below makes
        // the whole panel clickable and taps on its empty areas are consumed here instead of
        // reaching views underneath.
        back = LayoutInflater.from(mContext).inflate(R.layout.view_book_list, this, true);
        back.setOnClickListener(this);
        mQDRefreshLayout = back.findViewById(R.id.recycler_view);
        mQDRefreshLayout.setRefreshEnable(false);
        mQDRefreshLayout.getQDRecycleView().setOverScrollMode(OVER_SCROLL_NEVER);
        mBtnBack = findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);
        mTvBookList = findViewById(R.id.tv_booklist);
        // The count is substituted into the text_booklist format string.
        mTvBookList.setText(String.format(mContext.getString(R.string.text_booklist), mItem.mBookListCnt));
        mAdapter = new SearchResultAdapter(mContext, true, mItem.mBookListId);
        // A null list leaves mData empty, so the adapter shows no rows.
        if (mItem.mBookListItems != null) {
            for (int i = 0; i < mItem.mBookListItems.size(); i++) {
                SearchItem item = new SearchItem();
                item.mBookListId = mItem.mBookListItems.get(i).mBookListId;
                item.mBookListName = mItem.mBookListItems.get(i).mBookListName;
                item.mOwnerName = mItem.mBookListItems.get(i).mOwnerName;
                item.mCollectCntStr = mItem.mBookListItems.get(i).mCollectCntStr;
                item.mBookCntStr = mItem.mBookListItems.get(i).mBookCntStr;
                item.mBookCoverList = mItem.mBookListItems.get(i).mBookCoverList;
                // Every copied row gets type 4, while other fields of the source entries are left
                // at their defaults.
                item.mType = 4;
                mData.add(item);
            }
        }
        // Data and keyword are set before the adapter is attached, so the first layout pass
        // already has the rows.
        mAdapter.setData(mData);
        mAdapter.setKeyWord(mKey);
        mQDRefreshLayout.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Other ids, including taps on the panel itself, fall through with no action.
        if (v.getId() == R.id.btn_back) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
