/*
 * Adapter for the newer recommendation list, keeping its own copy of the items and mapping four
 * item types to dedicated view holders. Each holder's bindData does the actual filling. The two
 * callbacks are handed over at bind time: BottomLineHolder receives the database-update callback
 * and its position, and RefreshHolder receives the refresh callback.
 */
package com.daltetix.pages.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.R;
import com.daltetix.pages.recommend.RecommendViewNew;
import com.daltetix.pages.recommend.adapter.viewholder.BottomFourHolder;
import com.daltetix.pages.recommend.adapter.viewholder.BottomLineHolder;
import com.daltetix.pages.recommend.adapter.viewholder.HurdlesHolder;
import com.daltetix.pages.recommend.adapter.viewholder.RefreshHolder;

import java.util.ArrayList;
import java.util.List;

public class RecommendBookAdapterNew extends RecyclerView.Adapter {
    private Context mContext;
    private List<RecommendBookItem> listSource;
    private RecommendViewNew.RefreshCallback refreshCallback;
    private RecommendViewNew.UpdateBottomDbDataCallback updateBottomDbDataCallback;

    public RecommendBookAdapterNew(Context context) {
        listSource = new ArrayList<>();
        this.mContext = context;

    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's own type code, which onCreateViewHolder matches against
        // RecommendBookItem constants.
        return listSource.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder mViewHolder = null;
        // Only the top, message, recommend and bottom types get a holder here.
        switch (viewType) {
            case RecommendBookItem.TYPE_RECOMMEND_TOP:
                mViewHolder = new HurdlesHolder(layoutInflater.inflate(R.layout.item_recommend_book_top, parent, false));
                break;
            case RecommendBookItem.TYPE_MSG:
                mViewHolder = new RefreshHolder(layoutInflater.inflate(R.layout.item_recommend_msg, parent, false));
                break;
            case RecommendBookItem.TYPE_RECOMMEND:
                mViewHolder = new BottomLineHolder(layoutInflater.inflate(R.layout.item_recommend_book_assemble, parent, false));
                break;
            case RecommendBookItem.TYPE_RECOMMEND_BOTTOM:
                mViewHolder = new BottomFourHolder(layoutInflater.inflate(R.layout.item_recommend_book_bottom_four, parent, false));
                break;
        }
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class rather than by view type, so each holder gets the argument
        // list its bindData takes.
        if (holder instanceof HurdlesHolder) {
            RecommendBookItem bookItem = listSource.get(position);
            ((HurdlesHolder) holder).bindData(mContext, bookItem);
        } else if (holder instanceof BottomLineHolder) {
            RecommendBookItem bookItem = listSource.get(position);
            ((BottomLineHolder) holder).bindData(mContext, bookItem, position, updateBottomDbDataCallback);
        } else if (holder instanceof BottomFourHolder) {
            RecommendBookItem bookItem = listSource.get(position);
            ((BottomFourHolder) holder).bindData(mContext, bookItem);
        } else if (holder instanceof RefreshHolder) {
            RecommendBookItem bookItem = listSource.get(position);
            ((RefreshHolder) holder).bindData(mContext, bookItem, refreshCallback);
        }
    }

    /**
     * Callbacks are read when rows bind, so one set after binding reaches only rows bound
     * afterwards.
     */
    public void setRefreshCallback(RecommendViewNew.RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    public void setUpdateBottomDbDataCallback(RecommendViewNew.UpdateBottomDbDataCallback updateBottomDbDataCallback) {
        this.updateBottomDbDataCallback = updateBottomDbDataCallback;
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list do
     * not show until this method is called again. Every row is then rebound.
     */
    public void setDataSource(List<RecommendBookItem> listItem) {
        listSource.clear();
        listSource.addAll(listItem);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listSource.size();
    }

}
