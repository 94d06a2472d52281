package com.daltetix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView inside a ScrollView: it measures to the height of all its rows, so it does not
 * scroll by itself.
 */
public class GridViewForScrollview extends GridView {

    public GridViewForScrollview(Context context) {
        super(context);
    }

    public GridViewForScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewForScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
