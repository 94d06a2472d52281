/*
 * Gives each grid cell left and right offsets that make every column gap equal, plus the same
 * bottom space under each row.
 */
package com.daltetix.pages.chapterdownload;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid: the spacing between columns and below every row.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpacing;

    public SpaceItemDecoration(int spacing) {
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Layouts other than GridLayoutManager count as one column, which gives zero left and
        // right offsets.
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // A negative adapter position leaves the offsets unchanged.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // Example with spacing 30 and 3 columns: column 0 gets 0 and 20, column 1 gets 10 and 10,
        // column 2 gets 20 and 0. Each gap is therefore 30 and the outer edges get none.
        outRect.left = column * mSpacing / spanCount;
        outRect.right = mSpacing - (column + 1) * mSpacing / spanCount;
        outRect.bottom = mSpacing;
    }
}
