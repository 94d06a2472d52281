/*
 * Holds an empty-state list row and finds its card_root child once, so binding code can reach it
 * without another lookup.
 */
package com.daltetix.pages.paragraph;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.R;

public class CommentEmptyHolder extends RecyclerView.ViewHolder {
    public View mCardRoot;

    public CommentEmptyHolder(View itemView) {
        super(itemView);
        mCardRoot = itemView.findViewById(R.id.card_root);
    }
}
