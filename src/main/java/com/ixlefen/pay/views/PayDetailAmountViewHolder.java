/*
 * Keeps the four views of one amount cell, found once: the currency gained, the price, its
 * promotion and the selection mark.
 */
package com.ixlefen.pay.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltetix.base.BaseRecyclerViewHolder;
import com.ixlefen.pay.R;

/** One amount: the currency gained, the price and its promotion (yw_pay_detail_amount_layout). */
public class PayDetailAmountViewHolder extends BaseRecyclerViewHolder {
    public final TextView ywAmount;
    public final TextView amount;
    public final TextView promotion;
    /**
     * Shows the selection mark on the chosen amount; the holder only finds it, and another class
     * decides when it shows.
     */
    public final ImageView selected;

    public PayDetailAmountViewHolder(View itemView) {
        super(itemView);
        ywAmount = (TextView) itemView.findViewById(R.id.txvYWAmount);
        amount = (TextView) itemView.findViewById(R.id.txvAmount);
        promotion = (TextView) itemView.findViewById(R.id.txvAmountPromotion);
        selected = (ImageView) itemView.findViewById(R.id.imgAmountSelected);
    }
}
