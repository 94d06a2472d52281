/*
 * Looks up the four views of a channel row once, so YWPayChannelsAdapter can refill them on every
 * bind without searching the view tree again.
 */
package com.ixlefen.pay.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltetix.base.BaseRecyclerViewHolder;
import com.ixlefen.pay.R;

/** The chosen channel: icon, name and its promotions (yw_pay_detail_info_item_layout). */
public class PayChannelItemViewHolder extends BaseRecyclerViewHolder {
    public final ImageView icon;
    public final TextView name;
    public final TextView promotion;
    /**
     * Filled from getYWPromotion; the adapter hides it when that text is null or empty, just as it
     * hides the other promotion.
     */
    public final TextView ywPromotion;

    public PayChannelItemViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.ywpay_channelIcon);
        name = (TextView) itemView.findViewById(R.id.ywpay_channelName);
        promotion = (TextView) itemView.findViewById(R.id.ywpay_channelPromotion);
        ywPromotion = (TextView) itemView.findViewById(R.id.ywpay_channelYWPromotion);
    }
}
