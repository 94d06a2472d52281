/*
 * Holder that finds the touch_image image and the holder_tv text once; the chapter and page
 * entities are public slots that start null and are never set by the constructor.
 */
package com.belveren.activity.view;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.comic.R;
import com.belveren.entity.db.ChapterEntity;
import com.belveren.entity.db.PageEntity;

/**
 * 功能：主体holder
 */

public class ComicPageHolder extends RecyclerView.ViewHolder {

    public ImageView touchImage;

    public ChapterEntity chapterEntity;
    public PageEntity pageEntity;
    public TextView textView;


    public ComicPageHolder(View itemView) {
        super(itemView);
        touchImage = (ImageView) itemView.findViewById(R.id.touch_image);
        textView = (TextView) itemView.findViewById(R.id.holder_tv);
    }
}
