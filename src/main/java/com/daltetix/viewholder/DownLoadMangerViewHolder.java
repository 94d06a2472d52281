/*
 * Caches the child views of one download-list row so an adapter can fill them without repeated
 * lookups: the cover, name and status texts, two bottom divider lines, an action layout with its
 * text and image, and a checkbox. Each public field is assigned once in the constructor from the
 * row view, and an id missing from the layout leaves its field null.
 */
package com.daltetix.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetix.R;
import com.daltetix.base.BaseRecyclerViewHolder;
import com.daltetix.ui.ReadXCheckBox;

public class DownLoadMangerViewHolder extends BaseRecyclerViewHolder {
    public ImageView bookImg;
    public TextView bookNameTxt;
    public TextView downloadStatusTxt;
    public View mBottomLongLineView;
    public View mBottomShortLineView;
    public RelativeLayout allCanDoBtnLayout;
    public TextView yueduTxv;
    public ImageView allCanDoImgBtn;
    public ReadXCheckBox checkBox;

    public DownLoadMangerViewHolder(View convertView) {
        super(convertView);
        bookImg = convertView.findViewById(R.id.bookCoveImg);
        // The book name comes from the view with id text1, not from an id named after the name.
        bookNameTxt = convertView.findViewById(R.id.text1);
        downloadStatusTxt = convertView.findViewById(R.id.downloadStatusTxt);
        mBottomLongLineView = convertView.findViewById(R.id.bottom_long_line);
        mBottomShortLineView = convertView.findViewById(R.id.bottom_short_line);
        allCanDoBtnLayout = convertView.findViewById(R.id.allCanDoBtnLayout);
        yueduTxv = convertView.findViewById(R.id.yueduTxv);
        allCanDoImgBtn = convertView.findViewById(R.id.allCanDoImgBtn);
        checkBox = convertView.findViewById(R.id.checkBox);
    }
}
