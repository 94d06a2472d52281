/*
 * Supplies an empty content list to the base recycler adapter: the content count is zero, the
 * holder factory returns null, binding does nothing and every item lookup returns null.
 */
package com.daltetix.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;

public class TTSDirectoryViewAdapter extends QDRecyclerViewAdapter {

    public TTSDirectoryViewAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getContentItemCount() {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public Object getItem(int position) {
        return null;
    }
}
