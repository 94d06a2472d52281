/*
 * RecyclerView adapter that shows each PayMonthGearItem as a row with a type label, a price and a
 * month count, and reports pay-button taps to one registered listener. The adapter itself is the
 * click listener for every row's button. It finds the row through the position stored in the
 * button's tag and hands the matching item from the list to OnItemClickListener.
 */
package com.daltetix.dev.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.R;
import com.daltetix.pages.pay.PayMonthGearItemUtils;
import com.ixlefen.pay.core.entity.PayMonthGearItem;

import java.util.List;

public class MonthGearAdapter extends RecyclerView.Adapter<MonthGearAdapter.Holder> implements View.OnClickListener {

    /**
     * Keeps the caller's list reference, and its size drives getItemCount.
     */
    private final List<PayMonthGearItem> datas;
    private OnItemClickListener mOnItemClickListener;

    public MonthGearAdapter(List<PayMonthGearItem> list) {
        this.datas = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_month_gear, parent, false);
        return new Holder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PayMonthGearItem item = datas.get(position);
        holder.tvType.setText(getType(item));
        holder.tvFee.setText("价格:" + item.getAmount());
        holder.tvMonths.setText("月数:" + item.getMonths());

        // The tag is rewritten on every bind, so a recycled view always carries the position it
        // currently shows. The same adapter instance is set as the listener each time.
        holder.btnPay.setTag(position);
        holder.btnPay.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pay) {
            // Unboxes the Integer tag set in onBindViewHolder. Taps are ignored while no listener
            // is set.
            int position = (int)v.getTag();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, datas.get(position));
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * The trial check runs first, so an item that is both a trial-and-contract gear and a contract
     * gear is labelled as the 7-day free trial. Anything matching neither check is labelled as an
     * ordinary monthly gear.
     */
    private String getType(PayMonthGearItem item) {
        if (PayMonthGearItemUtils.isTrailAndContractMonth(item)) {
            return "免费体验7天";
        }
        if (PayMonthGearItemUtils.isContractMonth(item)) {
            return "连续包月";
        }
        return "普通包月";
    }

    /**
     * Looks up the row's four views once per inflated item, so binding does not search the view
     * tree again.
     */
    static class Holder extends RecyclerView.ViewHolder{

        TextView tvType;
        TextView tvFee;
        TextView tvMonths;
        Button btnPay;

        public Holder(@NonNull View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tv_type);
            tvFee = itemView.findViewById(R.id.tv_fee);
            tvMonths = itemView.findViewById(R.id.tv_months);
            btnPay = itemView.findViewById(R.id.btn_pay);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, PayMonthGearItem item);
    }
}
