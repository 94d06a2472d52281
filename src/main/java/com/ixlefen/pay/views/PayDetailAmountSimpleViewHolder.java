/*
 * Keeps the grid of the simple amount row, found once, so an adapter such as
 * PayDetailSimpleAmountAdapter can be attached to it.
 */
package com.ixlefen.pay.views;

import android.view.View;
import android.widget.GridView;

import com.daltetix.base.BaseRecyclerViewHolder;
import com.ixlefen.pay.R;

/** All amounts in one grid (yw_pay_detail_amount_simple). */
public class PayDetailAmountSimpleViewHolder extends BaseRecyclerViewHolder {
    public final GridView gridView;

    public PayDetailAmountSimpleViewHolder(View itemView) {
        super(itemView);
        gridView = (GridView) itemView.findViewById(R.id.gridAmount);
    }
}
