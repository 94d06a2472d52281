/*
 * Holder that looks up the load_iv image and load_tv text once, at construction, for reuse on each
 * bind. Either stays null if the layout lacks that id.
 */
package com.belveren.activity.view;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.comic.R;

/**
 * 功能：错误holder
 */

public class ComicErrorHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public TextView textView;

    public ComicErrorHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.load_iv);
        textView = (TextView) itemView.findViewById(R.id.load_tv);
    }
}
