/*
 * Keeps the send-code text and the code field of the SMS row, found once;
 * DrawResUtil.getVerCodeTextColor gives the text its main colour while enabled and gray otherwise.
 */
package com.ixlefen.pay.views;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltetix.base.BaseRecyclerViewHolder;
import com.ixlefen.pay.R;

/** The SMS code of an SMS payment and its send button (yw_pay_detail_amount_phone_ver_code_layout). */
public class PayDetailAmountPhoneVerCodeViewHolder extends BaseRecyclerViewHolder {
    public final TextView txvVerCode;
    public final EditText editVerCode;

    public PayDetailAmountPhoneVerCodeViewHolder(View itemView) {
        super(itemView);
        txvVerCode = (TextView) itemView.findViewById(R.id.txvMobileVerCode);
        editVerCode = (EditText) itemView.findViewById(R.id.editMobileVerCode);
    }
}
