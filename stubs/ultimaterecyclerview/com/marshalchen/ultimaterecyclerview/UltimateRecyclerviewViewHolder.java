// Stand-in for UltimateRecyclerView (com.marshalchen.ultimaterecyclerview): the served 0.7.0 is built on the support
// libraries, which do not mix with this build's androidx RecyclerView; this keeps the members the comic reader calls.
package com.marshalchen.ultimaterecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class UltimateRecyclerviewViewHolder extends RecyclerView.ViewHolder {
    public UltimateRecyclerviewViewHolder(View itemView) {
        super(itemView);
    }
}
