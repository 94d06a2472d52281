/*
 * Holder with the same lookups as the error holder: the load_iv image and the load_tv text, found
 * once at construction and null if the layout lacks them.
 */
package com.belveren.activity.view;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.comic.R;

/**
 * 功能：加载holder
 */

public class ComicLoadingHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public TextView textView;

    public ComicLoadingHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.load_iv);
        textView = (TextView) itemView.findViewById(R.id.load_tv);

    }
}
