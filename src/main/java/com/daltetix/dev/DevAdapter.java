/*
 * Holds a copy of the menu entries and binds each one to an item_dev cell showing its icon and
 * title. Tapping a cell starts the entry's activity class.
 */
package com.daltetix.dev;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The developer menu's grid: each cell shows an entry and opens its screen when tapped.
 */
public class DevAdapter extends RecyclerView.Adapter<DevHolder> {

    private final List<DevModel> mData = new ArrayList<>();

    /**
     * Replaces the whole list. A null argument just empties it, and notifyDataSetChanged redraws
     * every cell.
     */
    public void setData(List<DevModel> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DevHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dev, parent, false);
        return new DevHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DevHolder holder, int position) {
        final DevModel model = mData.get(position);
        holder.imageView.setImageResource(model.imageResId);
        holder.textView.setText(model.titleResId);
        // The model is captured at bind time, so a recycled holder gets a new listener for its new
        // entry. The context comes from the tapped view.
        holder.itemView.setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), model.clazz)));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
