/*
 * Shows search history as RecyclerView rows. setSearchHistoryData wraps each string in a
 * SearchItem that holds only its name, then refreshes the list. Each row is a
 * SearchKeyHistoryViewHolder that gets the shared click listener when it is created, and getItem
 * maps a row back to its text. setCommonListener therefore has to run before any rows are created.
 */
package com.daltetix.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.daltetix.R;
import com.daltetix.gsonobject.SearchItem;
import com.daltetix.viewholder.SearchKeyHistoryViewHolder;

import java.util.ArrayList;

public class SearchKeyViewAdapter extends RecyclerViewAdapter {
    private ArrayList<SearchItem> mHistoryKeys = new ArrayList<>();
    private ArrayList<String> mHotKeys = new ArrayList<>();
    private View.OnClickListener onCommonListener;

    public int mSearchContentType = 0;
    private Context mContext;

    private int mStatus = 0;

    public static final int STATUS_MAIN = 0;

    public SearchKeyViewAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Copies the contents of the list. A null list keeps the old hot keys, and no refresh is
     * triggered.
     */
    public void setHotKeysData(ArrayList<String> list) {
        if (list != null) {
            mHotKeys.clear();
            mHotKeys.addAll(list);
        }
    }

    public void setSearchContentType(int i) {
        this.mSearchContentType = i;
    }

    /**
     * A null list keeps the previous history. Otherwise the history is rebuilt in order, so
     * ["a","b"] becomes two rows, and the list is refreshed.
     */
    public void setSearchHistoryData(ArrayList<String> list) {
        if (list != null) {
            mHistoryKeys.clear();
            for (int i = 0; i < list.size(); i++) {
                SearchItem item = new SearchItem();
                item.name = list.get(i);
                mHistoryKeys.add(item);
            }
            notifyDataSetChanged();
        }
    }


    public void setCommonListener(View.OnClickListener listener) {
        onCommonListener = listener;
    }

    protected int getContentItemCount() {
        // Reports one row per history entry; an empty history has no content rows.
        return mHistoryKeys.size();
    }

    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        SearchKeyHistoryViewHolder viewHolder = null;
        // The size check always holds, so every view type gets a history row that keeps the
        // listener current at its creation.
        if (mHistoryKeys.size() >= 0) {
            View view = mInflater.inflate(R.layout.search_key_history_item, parent, false);
            viewHolder = new SearchKeyHistoryViewHolder(view);
            viewHolder.setListener(onCommonListener);
        }
        return viewHolder;
    }

    /**
     * This adapter produces no header holder.
     */
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }


    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The cast relies on onCreateContentItemViewHolder creating only
            // SearchKeyHistoryViewHolder rows.
            if (holder != null) {
                ((SearchKeyHistoryViewHolder) holder).setItem((SearchItem) mHistoryKeys.get(position));
                ((SearchKeyHistoryViewHolder) holder).bindView();
            }


    }

    /**
     * Returns the history text, or null outside the list; with two entries, getItem(2) is null.
     */
    public String getItem(int position) {
        if (mHistoryKeys == null) {
            return null;
        }
        if (position > -1 && position < mHistoryKeys.size()) {
            return ((SearchItem) mHistoryKeys.get(position)).name;
        } else {
            return null;

        }
    }
}
