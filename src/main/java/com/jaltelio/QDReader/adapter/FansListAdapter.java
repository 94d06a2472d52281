/*
 * Shows FanEntity rows, each in a FanHolder that caches its four views. setData stores the list
 * without redrawing, and notifyDataChanged redraws everything, so callers use them in that order.
 * getItem checks bounds and returns null outside the list. The bind step skips a null item and
 * leaves the holder's previous contents in place.
 */
package com.jaltelio.QDReader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.components.entity.FanEntity;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;
import com.jaltelio.QDReader.widget.QDImageView;

import java.util.List;

/** Rows of a book's fan ranking: place, avatar, name and fan level. */
public class FansListAdapter extends QDRecyclerViewAdapter {
    private List<FanEntity> fans;

    public FansListAdapter(Context ctx) {
        super(ctx);
    }

    public void setData(List<FanEntity> fans) {
        this.fans = fans;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public FanEntity getItem(int position) {
        // Null when there is no list, the position is negative, or it is past the end. For
        // example, position 5 in a list of 5 gives null.
        return fans == null || position < 0 || position >= fans.size() ? null : fans.get(position);
    }

    @Override
    protected int getContentItemCount() {
        return fans == null ? 0 : fans.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        return new FanHolder(mInflater.inflate(R.layout.fans_list_item, parent, false));
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        FanEntity fan = getItem(position);
        if (fan == null) {
            return;
        }
        FanHolder h = (FanHolder) holder;
        // Passed through String.valueOf so a numeric rank is shown as text and not taken as a
        // string resource id.
        h.rank.setText(String.valueOf(fan.rank));
        h.avatar.loadImage(fan.portraitUrl, R.drawable.default_portrait4fans, R.drawable.default_portrait4fans);
        h.name.setText(fan.nickName);
        h.level.setText(fan.levelName);
    }

    static class FanHolder extends RecyclerView.ViewHolder {
        final TextView rank;
        final QDImageView avatar;
        final TextView name;
        final TextView level;

        FanHolder(View itemView) {
            super(itemView);
            rank = (TextView) itemView.findViewById(R.id.tvFanRank);
            avatar = (QDImageView) itemView.findViewById(R.id.ivFanAvatar);
            name = (TextView) itemView.findViewById(R.id.tvFanName);
            level = (TextView) itemView.findViewById(R.id.tvFanLevel);
        }
    }
}
