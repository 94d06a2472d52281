/*
 * Fills the content rows of QDRecyclerViewAdapter from a copy of the channels in a
 * PayInfoRespItem. bindData stores the channels and one click listener shared by every row, and
 * calls no notify method of its own. Each created row gets the id layoutChannelsItem, and each
 * bind sets the row's texts, visibilities, channel-id tag and listener. A shared handler can
 * therefore tell channel taps apart by the view id and read the channel from the tag.
 */
package com.ixlefen.pay.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.webview.QDRecyclerViewAdapter;
import com.ixlefen.pay.R;
import com.ixlefen.pay.core.entity.PayChannelItem;
import com.ixlefen.pay.core.entity.PayInfoRespItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay channels to choose from, one row each (the channel info row). A row's view has the id
 * layoutChannelsItem and its channel id as tag, and reports taps to the listener.
 */
public class YWPayChannelsAdapter extends QDRecyclerViewAdapter {
    private final List<PayChannelItem> mChannels = new ArrayList<>();
    private View.OnClickListener mListener;

    public YWPayChannelsAdapter(Context context) {
        super(context);
    }

    public void bindData(PayInfoRespItem payInfo, View.OnClickListener listener) {
        mChannels.clear();
        // A null payInfo or channel list leaves no rows, and the old channels are cleared either
        // way.
        if (payInfo != null && payInfo.getChannels() != null) {
            mChannels.addAll(payInfo.getChannels());
        }
        mListener = listener;
    }

    @Override
    protected int getContentItemCount() {
        return mChannels.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        // ctx comes from the base class, which receives the context in the constructor.
        View view = LayoutInflater.from(ctx).inflate(R.layout.yw_pay_detail_info_item_layout, parent, false);
        view.setId(R.id.layoutChannelsItem);
        return new PayChannelItemViewHolder(view);
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        PayChannelItemViewHolder row = (PayChannelItemViewHolder) holder;
        PayChannelItem item = mChannels.get(position);
        // Every row shows the same default icon; this adapter loads no channel-specific image.
        row.icon.setImageResource(R.drawable.ywpay_channel_icon_default);
        row.name.setText(item.getName());
        row.promotion.setText(item.getPromotion());
        // Visibility is set both ways on every bind, because holders are recycled and a row could
        // otherwise keep a previous channel's state.
        row.promotion.setVisibility(item.getPromotion() == null || item.getPromotion().isEmpty() ? View.GONE : View.VISIBLE);
        row.ywPromotion.setText(item.getYWPromotion());
        row.ywPromotion.setVisibility(item.getYWPromotion() == null || item.getYWPromotion().isEmpty() ? View.GONE : View.VISIBLE);
        // The tag and listener are set again on every bind, so a recycled row reports the channel
        // it shows now.
        row.getView().setTag(item.getID());
        row.getView().setOnClickListener(mListener);
    }
}
