/*
 * Holds the title views of one RecyclerView row so the adapter can dim a disabled row or hide the
 * small title on the last row.
 */
package com.belveren.download.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltetix.R;
import com.belveren.util.AlphaUtil;

public class BatchItemHolder extends RecyclerView.ViewHolder {
    public TextView textViewTitleSmall,textViewTitle;
    private View itemMainView;

    public BatchItemHolder(View itemView) {
        super(itemView);

        textViewTitleSmall=itemView.findViewById(R.id.item_title_small);
        textViewTitle=itemView.findViewById(R.id.item_title);
        itemMainView=itemView.findViewById(R.id.item_main);
    }

    public void setEnable(boolean enable) {
        this.itemView.setEnabled(enable);
        this.itemMainView.setEnabled(enable);

        // A disabled row gets 0.3 of full alpha. Each title keeps its per-state text colours and
        // only their alpha changes.
        int value = AlphaUtil.get(enable ? 1 : 0.3D);
        textViewTitle.setTextColor(textViewTitle.getTextColors().withAlpha(value));
        textViewTitleSmall.setTextColor(textViewTitleSmall.getTextColors().withAlpha(value));

    }

    public void setIsLast(boolean isLast){
        // Only hides the view. Passing false leaves the current visibility unchanged.
        if (isLast){
            textViewTitleSmall.setVisibility(View.GONE);
        }
    }

}
