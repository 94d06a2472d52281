/*
 * Lists the user's past search words as rows in a RecyclerView. setSearchHistoryData wraps each
 * word in a SearchItem, reports it to statistics and refreshes the view. getContentItemCount,
 * onCreateContentItemViewHolder and onBindContentItemViewHolder then build one
 * SearchKeyHistoryViewHolder per word, each wired to the listener given to setCommonListener.
 * getHistoryKey maps a position back to its word.
 */
package com.daltetix.pages.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.daltetix.R;
import com.daltetix.pages.search.RecyclerViewAdapter;
import com.daltetix.pages.search.bean.SearchItem;
import com.daltetix.pages.search.viewholder.SearchKeyHistoryViewHolder;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;

public class SearchKeyViewAdapter extends RecyclerViewAdapter {
    private Context mContext;
    /**
     * Created empty in the constructor and afterwards only cleared and refilled, so it is never
     * null in this class.
     */
    private ArrayList<SearchItem> mHistoryKeys;
    private ArrayList<String> mHotKeys;
    public int mSearchContentType;
    public static final int STATUS_MAIN = 0;
    private int mStatus;
    private View.OnClickListener onCommonListener;


    public SearchKeyViewAdapter(Context context) {
        super(context);
        AppMethodBeat.i(71480);
        mHistoryKeys = new ArrayList<>();
        mHotKeys = new ArrayList<>();
        mSearchContentType = 0;
        mStatus = STATUS_MAIN;
        this.mContext = context;
        AppMethodBeat.o(71480);
    }

    public void setHotKeysData(ArrayList<String> hotKeys) {
        AppMethodBeat.i(71481);
        // A null list is ignored and the old hot words stay; this method does not refresh the
        // view.
        if (hotKeys != null) {
            mHotKeys.clear();
            mHotKeys.addAll(hotKeys);
        }
        AppMethodBeat.o(71481);
    }

    public void setSearchContentType(int searchContentType) {
        mSearchContentType = searchContentType;
    }

    public void setSearchHistoryData(ArrayList<String> historyKeys) {
        AppMethodBeat.i(71482);
        // A null list leaves the old history in place and skips the refresh. Otherwise ["a","b"]
        // becomes two rows and sends two statistic reports.
        if (historyKeys != null) {
            mHistoryKeys.clear();
            for (int i = 0; i < historyKeys.size(); i++) {
                SearchItem item = new SearchItem();
                item.name = historyKeys.get(i);
                mHistoryKeys.add(item);
                TogetherStatistic.statisticSearchhotHistorywords(item.name);
            }
            notifyDataSetChanged();
        }
        AppMethodBeat.o(71482);
    }

    /**
     * Call this before rows are created: each holder takes the listener when it is built, so a
     * later call does not reach rows that already exist.
     */
    public void setCommonListener(View.OnClickListener onCommonListener) {
        this.onCommonListener = onCommonListener;
    }

    @Override
    protected int getContentItemCount() {
        AppMethodBeat.i(71483);
        // One row per history word; an empty history has no content rows.
        int count = mHistoryKeys.size();
        AppMethodBeat.o(71483);
        return count;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        AppMethodBeat.i(71484);
        SearchKeyHistoryViewHolder holder = null;
        if (mHistoryKeys.size() >= 0) {
            View convertView = mInflater.inflate(R.layout.search_key_history_item, parent, false);
            holder = new SearchKeyHistoryViewHolder(convertView);
            holder.setListener(onCommonListener);
        }

        AppMethodBeat.o(71484);
        return holder;
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppMethodBeat.i(71485);
        if (holder != null) {
            SearchKeyHistoryViewHolder searchKeyViewHolder = (SearchKeyHistoryViewHolder) holder;
            // position indexes mHistoryKeys directly, which matches the row count from
            // getContentItemCount.
            searchKeyViewHolder.setItem(mHistoryKeys.get(position));
            searchKeyViewHolder.bindView();
        }
        AppMethodBeat.o(71485);
    }


    @Override
    public Object getItem(int position) {
        AppMethodBeat.i(71487);
        Object obj = getHistoryKey(position);
        AppMethodBeat.o(71487);
        return obj;
    }

    public String getHistoryKey(int position) {
        AppMethodBeat.i(71486);
        String key;
        if (null == mHistoryKeys) {
            AppMethodBeat.o(71486);
            return null;
        }
        // Returns only the word, not its SearchItem. With 2 words, positions 0 and 1 return a
        // word, and -1 or 2 return null.
        if (position > -1 && position < mHistoryKeys.size()) {
            key = mHistoryKeys.get(position).name;
        } else {
            AppMethodBeat.o(71486);
            return null;
        }
        AppMethodBeat.o(71486);
        return key;
    }
}
