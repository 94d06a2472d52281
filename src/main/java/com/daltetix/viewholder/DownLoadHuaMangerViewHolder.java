/*
 * Holds the chapter-name and download-status text views of one list row, looked up once from the
 * row's view when the holder is built.
 */
package com.daltetix.viewholder;

import android.view.View;
import android.widget.TextView;

import com.daltetix.R;
import com.daltetix.base.BaseRecyclerViewHolder;

public class DownLoadHuaMangerViewHolder extends BaseRecyclerViewHolder {
    public TextView chapterNameTxt;
    public TextView downloadStatusTxt;

    public DownLoadHuaMangerViewHolder(View convertView) {
        super(convertView);

        chapterNameTxt = convertView.findViewById(R.id.chapterNameTxt);
        downloadStatusTxt = convertView.findViewById(R.id.downloadStatusTxt);
    }
}
