/*
 * Holder that finds the end_desc TextView once when created; it stays null if the item layout has
 * no such id.
 */
package com.belveren.activity.view;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.comic.R;

/**
 * 功能：头部holder
 */

public class ComicHeadHolder extends RecyclerView.ViewHolder {

    public TextView textView;

    public ComicHeadHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.end_desc);
    }
}
