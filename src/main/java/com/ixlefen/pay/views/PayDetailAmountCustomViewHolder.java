/*
 * Keeps the typed-amount field and the text view next to it in the custom-amount row, found once,
 * so the screen can read the field and update the text later.
 */
package com.ixlefen.pay.views;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltetix.base.BaseRecyclerViewHolder;
import com.ixlefen.pay.R;

/** A custom amount typed by the user (yw_pay_detail_amount_custom_layout). */
public class PayDetailAmountCustomViewHolder extends BaseRecyclerViewHolder {
    public final TextView ywAmount;
    public final EditText editCustom;

    public PayDetailAmountCustomViewHolder(View itemView) {
        super(itemView);
        ywAmount = (TextView) itemView.findViewById(R.id.txvCustomYWAmount);
        editCustom = (EditText) itemView.findViewById(R.id.editCustom);
    }
}
