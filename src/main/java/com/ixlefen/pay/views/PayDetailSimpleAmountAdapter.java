/*
 * Backs a GridView with its own copy of a channel's amounts and one currency id shared by all
 * cells. bindData replaces both and redraws the grid, and getView writes "amount currency" into
 * each cell.
 */
package com.ixlefen.pay.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlefen.pay.R;
import com.ixlefen.pay.core.entity.PayAmountItem;

import java.util.ArrayList;
import java.util.List;

/** The amounts of a channel as grid cells: "price currency" (yw_pay_detail_amount_simple_item). */
public class PayDetailSimpleAmountAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<PayAmountItem> mItems = new ArrayList<>();
    private String mCurrencyId = "";

    public PayDetailSimpleAmountAdapter(Context context) {
        mContext = context;
    }

    /**
     * The items are copied, so later changes to the caller's list show only after the next
     * bindData; a null list empties the grid and a null currency becomes "".
     */
    public void bindData(List<PayAmountItem> items, String currencyId) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mCurrencyId = currencyId == null ? "" : currencyId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public PayAmountItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across calls to bindData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.yw_pay_detail_amount_simple_item, parent, false);
        TextView text = (TextView) view.findViewById(R.id.txvSimpleAmount);
        // trim drops the trailing space when the currency id is empty: amount 6 with "CNY" shows
        // "6 CNY", and with "" it shows "6".
        text.setText((mItems.get(position).getAmount() + " " + mCurrencyId).trim());
        return view;
    }
}
