/*
 * A ViewHolder that finds its row's card_root child once, so binding code can reach it without
 * searching again.
 */
package com.belveren.paragraph;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.daltetix.R;

public class CommentEmptyHolder extends RecyclerView.ViewHolder {
    public View mCardRoot;

    public CommentEmptyHolder(View itemView) {
        super(itemView);
        mCardRoot = itemView.findViewById(R.id.card_root);
    }
}
