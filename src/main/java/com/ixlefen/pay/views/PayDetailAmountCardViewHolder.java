/*
 * Keeps the card number and card password fields of the card row, found once, so the screen can
 * read what the user typed without looking the fields up again.
 */
package com.ixlefen.pay.views;

import android.view.View;
import android.widget.EditText;

import com.daltetix.base.BaseRecyclerViewHolder;
import com.ixlefen.pay.R;

/** Number and password of a prepaid phone card (yw_pay_detail_amount_phone_card_layout). */
public class PayDetailAmountCardViewHolder extends BaseRecyclerViewHolder {
    public final EditText numEdit;
    public final EditText passwordEdit;

    public PayDetailAmountCardViewHolder(View itemView) {
        super(itemView);
        numEdit = (EditText) itemView.findViewById(R.id.editCardNum);
        passwordEdit = (EditText) itemView.findViewById(R.id.editCardPassword);
    }
}
