/*
 * Binds the rows of the batch download picker. Each BatchInfoBean in the list takes its title from
 * the batch_list string array at the same index. Every row except the last also shows a price
 * line, and the last row uses the current theme's primary colour with no price line. A click on
 * any row reaches the adapter, which reads the position stored in the view's tag during binding
 * and passes it to the registered OnItemClickListener. The member flag and the DataCallBack decide
 * which total is shown and whether it is struck through.
 */
package com.daltetix.pages.chapterdownload.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.daltetix.R;
import com.daltetix.pages.chapterdownload.BatchInfoBean;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 批量下载页上面部分的display tips
 */
public class BatchGirdAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Only asked while binding a member's price line. When it is null, the strike-through set for
     * members stays.
     */
    public DataCallBack mDataCallBack;

    // ----------------------------------------------------------------------- public functions ↓
    public interface DataCallBack {
        boolean isFirstRecharge();

        boolean isHighVip();        // 是否为至尊会员

        boolean isMember();         // 是否为会员

        boolean isPublish();        // 是否为公版书

        boolean isSuperMember();    // 是否为包月
    }

    /**
     * Indexed in step with names, so the batch_list array needs at least as many entries as this
     * list has items.
     */
    private List<BatchInfoBean> list = new ArrayList<>();
    private Context context;
    private String[] names;
    private OnItemClickListener mOnItemClickListener = null;
    private boolean mIsMember;

    public BatchGirdAdapter(Context context, List<BatchInfoBean> mList) {
        this.list = mList;
        this.context = context;
        this.names = context.getResources().getStringArray(R.array.batch_list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_dialog_item, parent, false);
        // The adapter itself listens for clicks on every row. The row's position comes from the
        // tag set in onBindViewHolder, not from the holder.
        view.setOnClickListener(this);
        return new BatchItemHolder(view);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped until a listener is registered.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v,
                    (Integer) v.getTag());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BatchInfoBean batchInfoBean = list.get(position);
        BatchItemHolder batchItemHolder = (BatchItemHolder) holder;
        // 处理布局样式
        batchItemHolder.textViewTitle.setText(names[position]);
        if (position == list.size() - 1) {
            // 自定义下载按钮
            batchItemHolder.setIsLast(true);
            String primaryColor = ThemeManager.getInstance().getCurrentTheme(context).primary1;
            batchItemHolder.textViewTitle.setTextColor(Color.parseColor(primaryColor));
            batchItemHolder.textViewTitleSmall.setVisibility(View.GONE);
        } else {
            batchItemHolder.textViewTitle.setTextColor(SkinCompatResources.getColor(context, R.color.color1));
            // The second-to-last title is a format pattern filled with totalCounts. Other titles
            // are shown as they are.
            if (position == list.size() - 2) {
                batchItemHolder.textViewTitle.setText(String.format(names[position], String.valueOf(batchInfoBean.totalCounts)));
            }
            // Needed because a recycled holder may have been hidden while it was the last row.
            batchItemHolder.textViewTitleSmall.setVisibility(View.VISIBLE);
            // Members see totalOriginPrice and everyone else sees totalPrice, inserted into the
            // batch_count_sell pattern.
            batchItemHolder.textViewTitleSmall.setText(String.format(context.getResources().getString(R.string.batch_count_sell), String.valueOf(mIsMember ? batchInfoBean.totalOriginPrice : batchInfoBean.totalPrice)));
            batchItemHolder.setEnable(batchInfoBean.enable);
            if (mIsMember) {
                batchItemHolder.textViewTitleSmall.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // Example: with a member, isSuperMember true, isHighVip false and isPublish true,
                // the original price is shown without the strike. Any other combination from the
                // callback keeps the strike.
                if (mDataCallBack != null && mDataCallBack.isSuperMember()) {
                    if (!mDataCallBack.isHighVip()) {
                        boolean publish = mDataCallBack.isPublish();
                        if (publish) {
                            batchItemHolder.textViewTitleSmall.setPaintFlags(batchItemHolder.textViewTitleSmall.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                    }
                }
            } else {
                // Holders are reused, so a strike left by an earlier member binding has to be
                // cleared here.
                batchItemHolder.textViewTitleSmall.setPaintFlags(batchItemHolder.textViewTitleSmall.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        // 处理item的点击处理事件
        holder.itemView.setTag(position);
        // 处理view的enable状态
        batchItemHolder.setEnable(batchInfoBean.enable);
        // 处理view的selected状态
        if (batchInfoBean.enable) {
            batchItemHolder.itemView.setSelected(batchInfoBean.selected);
        } else {
            batchItemHolder.itemView.setSelected(false);
        }

    }

    public void setmDataCallBack(DataCallBack dataCallBack) {
        this.mDataCallBack = dataCallBack;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(
            OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Only swaps the list reference and does not notify the adapter, so rows change on the
     * caller's next refresh.
     */
    public void setData(List<BatchInfoBean> newList) {
        this.list = newList;
    }

    /**
     * Read on each bind, so it affects rows bound after this call.
     */
    public void setIsMember(boolean mIsMember) {
        this.mIsMember = mIsMember;
    }
    // ----------------------------------------------------------------------- public functions ↑
}
