package com.belveren.activity.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays out the comic pages in a line; it keeps one screen of pages laid out beyond each edge, so
 * the next page's image is already loading when it comes into view.
 */
public class PageLayoutManager extends LinearLayoutManager {
    public PageLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    protected void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
        int space = getOrientation() == HORIZONTAL ? getWidth() : getHeight();
        extraLayoutSpace[0] = space;
        extraLayoutSpace[1] = space;
    }
}
