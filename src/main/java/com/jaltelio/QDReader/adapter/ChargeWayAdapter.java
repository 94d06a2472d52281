/*
 * Fills a recycler with ChargeChannel rows from the list given at construction or to setData,
 * which stores it by reference without redrawing. Each row shows the channel's icon, name and
 * extra info. A tap starts ChargeDetailActivity for a result from the hosting ChargeActivity. It
 * passes the channel's key and name, the activity's fromType as a string, and a flag saying the
 * start came from the recharge page.
 */
package com.jaltelio.QDReader.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.ChargeActivity;
import com.jaltelio.QDReader.ChargeDetailActivity;
import com.jaltelio.QDReader.components.entity.charge.ChargeChannel;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;
import com.jaltelio.QDReader.other.ChargeUtils;

import java.util.List;

/**
 * The pay channels of the recharge page, one a row with its icon, name and note. A tap opens the
 * channel's page (request 119, whose RESULT_OK closes the recharge page too).
 */
public class ChargeWayAdapter extends QDRecyclerViewAdapter {
    private final ChargeActivity activity;
    private List<ChargeChannel> channels;

    public ChargeWayAdapter(ChargeActivity activity, List<ChargeChannel> channels) {
        super(activity);
        this.activity = activity;
        // May be null, which getContentItemCount treats as zero rows.
        this.channels = channels;
    }

    public void setData(List<ChargeChannel> channels) {
        this.channels = channels;
    }

    @Override
    public ChargeChannel getItem(int position) {
        return channels.get(position);
    }

    @Override
    protected int getContentItemCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.charge_way_item, parent, false)) {
        };
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the click listener sends this row's channel, not whichever channel the recycled
        // view shows later.
        final ChargeChannel channel = channels.get(position);
        View row = holder.itemView;
        ((ImageView) row.findViewById(R.id.charge_way_icon)).setImageDrawable(ChargeUtils.getChannelIcon(channel, activity));
        ((TextView) row.findViewById(R.id.charge_way_name)).setText(channel.name);
        ((TextView) row.findViewById(R.id.charge_way_info)).setText(channel.extraInfo);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChargeDetailActivity.class);
                intent.putExtra("key", channel.key);
                intent.putExtra("name", channel.name);
                intent.putExtra("source", String.valueOf(activity.fromType));
                intent.putExtra("isFromChargeActivity", true);
                // Started from the activity itself, so the result is delivered to ChargeActivity's
                // onActivityResult.
                activity.startActivityForResult(intent, 119);
            }
        });
    }
}
