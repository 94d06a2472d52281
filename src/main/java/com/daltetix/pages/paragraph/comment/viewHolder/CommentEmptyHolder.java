/*
 * Holds the row view for an empty comment list, keeping only the card root found by id.
 */
package com.daltetix.pages.paragraph.comment.viewHolder;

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
