/*
 * Binds a list of BatchInfoBean entries to grid cells. Each cell's title comes from the batch_list
 * string array at the same position, and a smaller line shows a price. onCreateViewHolder makes
 * the adapter the click listener for every cell. onBindViewHolder stores the position as the view
 * tag, and onClick reads it back and passes it to the OnItemClickListener. setData and setIsMember
 * only change state that the next bind reads, so the caller has to trigger a refresh.
 */
package com.belveren.download.adapter;

import android.content.Context;
import android.graphics.Paint;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daltetix.R;
import com.belveren.download.BatchInfoBean;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class BatchGirdAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<BatchInfoBean> list = new ArrayList<>();

    private String[] names;

    private OnItemClickListener mOnItemClickListener = null;
    private boolean mIsMember;
    private Context context;

    /**
     * onBindViewHolder indexes names by list position, so the string array needs at least as many
     * entries as the list.
     */
    public BatchGirdAdapter(Context context, List<BatchInfoBean> list) {
        this.list = list;
        this.context = context;
        names = context.getResources().getStringArray(R.array.batch_list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_dialog_item, parent, false);
        view.setOnClickListener(this);
        return new BatchItemHolder(view);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BatchInfoBean infoBean = list.get(position);
        BatchItemHolder item = (BatchItemHolder) holder;

        item.textViewTitle.setText(names[position]);
        // The last entry gets the accent colour and no price line. Its enable and selected state
        // are still applied below.
        if (position == list.size() - 1) {
            item.setIsLast(true);
            item.textViewTitle.setTextColor(SkinCompatResources.getColor(context,R.color.primary1));
            item.textViewTitleSmall.setVisibility(View.GONE);
        } else {
            item.textViewTitle.setTextColor(SkinCompatResources.getColor(context, R.color.color_111));
            // Only the second-to-last title takes a format argument, which is the entry's
            // totalCounts.
            if (position == list.size() - 2) {
                item.textViewTitle.setText(String.format(names[position], String.valueOf(infoBean.totalCounts)));
            }
            item.textViewTitleSmall.setVisibility(View.VISIBLE);
            // Members see totalOriginPrice, struck through below. Everyone else sees totalPrice.
            item.textViewTitleSmall.setText(String.format(context.getResources().getString(R.string.batch_count_sell), String.valueOf(mIsMember ? infoBean.totalOriginPrice : infoBean.totalPrice)));
            item.setEnable(infoBean.enable);
            if (mIsMember) {
                item.textViewTitleSmall.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                // Recycled views keep their paint flags, so the strike-through is cleared
                // explicitly for non-members.
                item.textViewTitleSmall.getPaint().setFlags(item.textViewTitleSmall.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
        // onClick casts this tag back to int, so it must be set on every bind.
        item.itemView.setTag(position);
        item.setEnable(infoBean.enable);
        if (infoBean.enable) {
            item.itemView.setSelected(infoBean.selected);
        } else {
            item.itemView.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Only swaps the reference. Nothing redraws until notifyDataSetChanged is called.
     */
    public void setData(List<BatchInfoBean> data) {
        this.list = data;
    }

    public void setIsMember(boolean ivPrivilegeDiscount){
        this.mIsMember = ivPrivilegeDiscount;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
