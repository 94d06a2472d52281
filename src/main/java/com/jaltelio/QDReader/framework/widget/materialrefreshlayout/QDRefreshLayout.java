/*
 * Configures an over-scroll refresh layout with a loading head view as its header, 73 dp tall,
 * with a light grey default header background and overlay mode off. Every constructor runs init,
 * which builds a fresh head view and swaps it in through resetHeaderView. Setting a custom
 * background color also reruns init, which replaces the header view, and then applies the color.
 */
package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.jaltelio.QDReader.framework.core.tool.DPUtil;

public class QDRefreshLayout extends QDOverScrollRefreshLayout {

    private QDLoadingHeadView mLoadingView;
    private int color;

    public QDRefreshLayout(Context context) {
        super(context);
        init();
    }

    public QDRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public QDRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        init();
    }

    public void setLoadingHeadBackgroud(int color) {
        // init, called next, resets this field to the default, so only the header background keeps
        // the argument.
        this.color = color;
        init();
        // init() resets the default color, so apply the requested one afterwards
        setHeaderBackgroundColor(color);
    }

    /**
     * Each call makes a new head view and hands it to resetHeaderView, which replaces the one set
     * before.
     */
    private void init() {
        color = Color.parseColor("#f5f7fa");
        setHeaderBackgroundColor(color);
        mLoadingView = new QDLoadingHeadView(getContext());
        setIsOverLay(false);
        resetHeaderView(mLoadingView);
        setHeaderHeight(DPUtil.dip2px(73));
    }
}
