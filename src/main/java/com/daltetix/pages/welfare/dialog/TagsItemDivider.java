/*
 * Adds spacing between RecyclerView items: every item gets space on top, and items at odd layout
 * positions also get it on the left, while even positions (0, 2, 4) sit flush left.
 */
package com.daltetix.pages.welfare.dialog;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TagsItemDivider extends RecyclerView.ItemDecoration {

    private int space = 0;

    public TagsItemDivider(int space){
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = outRect.top = space;
        // Layout position, not adapter position, decides the left inset.
        if(parent.getChildLayoutPosition(view) % 2 == 0){
            outRect.left = 0;
        }
    }
}
