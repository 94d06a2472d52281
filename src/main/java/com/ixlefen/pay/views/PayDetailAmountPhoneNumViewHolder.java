/*
 * Keeps the phone number field of the SMS payment row, found once, so the number can be read
 * without looking it up again.
 */
package com.ixlefen.pay.views;

import android.view.View;
import android.widget.EditText;

import com.daltetix.base.BaseRecyclerViewHolder;
import com.ixlefen.pay.R;

/** The phone number of an SMS payment (yw_pay_detail_amount_phone_num_layout). */
public class PayDetailAmountPhoneNumViewHolder extends BaseRecyclerViewHolder {
    public final EditText editNum;

    public PayDetailAmountPhoneNumViewHolder(View itemView) {
        super(itemView);
        editNum = (EditText) itemView.findViewById(R.id.editMobileNum);
    }
}
