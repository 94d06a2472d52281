package com.jaltelio.QDReader.readerengine.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Space between the items of the book-end recommendation row (none before the first). */
public class BookEndRecommendDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public BookEndRecommendDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position > 0 ? mSpace : 0;
    }
}
