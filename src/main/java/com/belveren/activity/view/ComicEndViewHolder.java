/*
 * Holder that keeps only the item view and looks up no children.
 */
package com.belveren.activity.view;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * 功能：完成holder
 */

public class ComicEndViewHolder extends RecyclerView.ViewHolder {
    public ComicEndViewHolder(View itemView) {
        super(itemView);
    }
}
