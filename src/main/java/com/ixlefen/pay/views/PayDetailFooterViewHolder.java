/*
 * Keeps the footer views, found once: the agreement text with its checkbox, the loading pay button
 * and two notes that are set per channel.
 */
package com.ixlefen.pay.views;

import android.view.View;
import android.widget.TextView;

import com.daltetix.base.BaseRecyclerViewHolder;
import com.ixlefen.pay.R;
import com.ixlefen.pay.widget.YWCheckBox;
import com.ixlefen.pay.widget.YWLoadingButton;

/** The agreement, the pay button and channel notes under the list (yw_pay_detail_footer_layout). */
public class PayDetailFooterViewHolder extends BaseRecyclerViewHolder {
    public final TextView txvPact;
    public final YWCheckBox cboxPact;
    /**
     * Uses the YWLoadingButton widget, not a plain Button, so the cast fails if the layout's
     * btnPay is any other type of view.
     */
    public final YWLoadingButton btnPay;
    public final TextView txvExtraInfo;
    public final TextView txvPaypalUserInfo;

    public PayDetailFooterViewHolder(View itemView) {
        super(itemView);
        txvPact = (TextView) itemView.findViewById(R.id.txvPact);
        cboxPact = (YWCheckBox) itemView.findViewById(R.id.cboxPact);
        btnPay = (YWLoadingButton) itemView.findViewById(R.id.btnPay);
        txvExtraInfo = (TextView) itemView.findViewById(R.id.txvExtraInfo);
        txvPaypalUserInfo = (TextView) itemView.findViewById(R.id.txvPaypalUserInfo);
    }
}
