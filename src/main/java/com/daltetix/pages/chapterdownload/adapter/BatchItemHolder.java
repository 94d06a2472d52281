/*
 * Holds the title, price and main views of one batch row and applies its enabled look. Enabled
 * rows keep full opacity and disabled rows are dimmed with AlphaUtil from the value 0.3.
 */
package com.daltetix.pages.chapterdownload.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.R;
import com.daltetix.util.AlphaUtil;

/**
 * 批量下载页上面部分的显示tips
 */
public class BatchItemHolder extends RecyclerView.ViewHolder {

    public TextView textViewTitleSmall;
    public TextView textViewTitle;
    private View itemMainView;

    public BatchItemHolder(View view) {
        super(view);
        textViewTitleSmall = view.findViewById(R.id.item_title_small);
        textViewTitle = view.findViewById(R.id.item_title);
        itemMainView = view.findViewById(R.id.item_main);
    }

    public void setEnable(boolean enable) {
        super.itemView.setEnabled(enable);
        itemMainView.setEnabled(enable);
        double value = enable ? 1.0 : 0.3;
        int alpha = AlphaUtil.get(value);
        // withAlpha keeps the current colour and changes only its alpha, so the colour must be set
        // before this is called.
        textViewTitle.setTextColor(textViewTitle.getTextColors().withAlpha(alpha));
        textViewTitleSmall.setTextColor(textViewTitleSmall.getTextColors().withAlpha(alpha));
    }

    /**
     * Passing false changes nothing. The adapter makes the price line visible again when it binds
     * a row that is not last.
     */
    public void setIsLast(boolean isLast) {
        if (isLast) {
            textViewTitleSmall.setVisibility(View.GONE);
        }
    }
}
