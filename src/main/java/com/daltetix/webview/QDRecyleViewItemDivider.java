/*
 * Item decoration that draws a line along the bottom edge of each visible child. The line uses the
 * caller's color, or a grey default when -1 is passed.
 */
package com.daltetix.webview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class QDRecyleViewItemDivider extends RecyclerView.ItemDecoration {
    private int mItemColor;
    Paint paint = new Paint();
    public QDRecyleViewItemDivider(int itemColor) {
        if (itemColor == -1) {
            mItemColor = Color.parseColor("#dcdcdc");
        } else {
            mItemColor = itemColor;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        paint.setColor(mItemColor);
        int childCount = parent.getChildCount();
        // The line is drawn in onDrawOver, so it sits on top of item content. getItemOffsets adds
        // no extra space, so the line overlaps each item's bottom edge.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            c.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), paint);
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }
}
