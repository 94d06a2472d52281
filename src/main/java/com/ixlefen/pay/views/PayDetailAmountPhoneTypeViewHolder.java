/*
 * Keeps the three carrier views of the phone-bill row, found once, so the screen can attach
 * handlers to them and mark the one the user chose.
 */
package com.ixlefen.pay.views;

import android.view.View;

import com.daltetix.base.BaseRecyclerViewHolder;
import com.ixlefen.pay.R;

/** The three carriers of phone-bill payment (yw_pay_detail_amount_phone_type_layout). */
public class PayDetailAmountPhoneTypeViewHolder extends BaseRecyclerViewHolder {
    public final View layoutYidong;
    public final View layoutLiantong;
    public final View layoutDianxin;

    public PayDetailAmountPhoneTypeViewHolder(View itemView) {
        super(itemView);
        layoutYidong = itemView.findViewById(R.id.layoutYidong);
        layoutLiantong = itemView.findViewById(R.id.layoutLiantong);
        layoutDianxin = itemView.findViewById(R.id.layoutDianxin);
    }
}
