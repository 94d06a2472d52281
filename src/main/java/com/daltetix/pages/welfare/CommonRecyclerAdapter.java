/*
 * Generic RecyclerView adapter that inflates one layout for every row. It wires optional click and
 * long-click callbacks carrying the bound position and hands each row's data item to the
 * subclass's convert. The list passed in is held by reference and also gives the item count.
 */
package com.daltetix.pages.welfare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected LayoutInflater mInflater;

    protected Context mContext;

    protected List<T> mDatas;

    private int mLayoutId;

    public CommonListClickListener mItemClickListener;

    public CommonRecyclerAdapter(Context context, List<T> datas,
                                 int layoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; the parent only
        // supplies layout params.
        View view = mInflater.inflate(mLayoutId, parent, false);
        ViewHolder viewHolder = new ViewHolder(
                view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Listeners are attached only if a listener was set before this bind, so it must be set
        // before rows are bound. Both report the position captured at bind time.
        if(mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemClickListener.onItemClick(position);
                }
            });
        }
        if(mItemClickListener != null) {
            // Returning true consumes the long press, so no ordinary click follows it.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mItemClickListener.onLongClick(position);
                    return true;
                }
            });
        }
        // Runs after the listeners are set, so convert can replace them on holder.itemView.
        convert(holder, mDatas.get(position));
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public abstract void convert(ViewHolder holder, T t);

    public void setCommonListClickListener(CommonListClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface CommonListClickListener {
        void onItemClick(int pos);
        void onLongClick(int pos);
    }
}
