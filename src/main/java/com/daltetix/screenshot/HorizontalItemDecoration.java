/*
 * Gives every item in a horizontal list half the configured gap on its left and right, so two
 * neighbouring items end up one full gap apart and the outer edges get half a gap. The gap is
 * given in dp and converted to pixels once, in the constructor.
 */
package com.daltetix.screenshot;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public HorizontalItemDecoration(int space,Context context) {
        this.space = dip2px(space,context);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        /**
         * outRect.left;         // item左侧分割线
         * outRect.right;     // item右侧分割线
         * outRect.bottom;     // item底部分割线
         * outRect.top;         // item顶部分割线
         */
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount() - 1;

        if (position == 0) {    //第一个
            outRect.left = space/2;
            outRect.right = space/2;
        } else if (position == count) {     //最后一个
            outRect.left = space/2;
            outRect.right = space/2;
        } else {
            outRect.left = space/2;
            outRect.right = space/2;
        }
    }
    public int dip2px(float dpValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5F);
    }
}
