/*
 * Pull-to-refresh layout for the bookshelf; all three constructors store the context and then run
 * init. init replaces the default header with a BookShelfLoadingView, turns overlay off, fixes the
 * header height at 73 dp converted to pixels, and disables over-scroll on the inner recycler view.
 */
package com.daltetix.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDOverScrollRefreshLayout;

public class BookShelfMaterialView extends QDOverScrollRefreshLayout {
    private Context mContext;
    private static final String TAG = "BookShelfMaterialView";

    public BookShelfMaterialView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BookShelfMaterialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BookShelfMaterialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Runs after the superclass constructor, so the inner recycler view already exists when its
     * over-scroll mode is set.
     */
    private void init() {
        BookShelfLoadingView bookShelfLoadingView = new BookShelfLoadingView(mContext);
        resetHeaderView(bookShelfLoadingView);
        setIsOverLay(false);
        setHeaderHeight(DPUtil.dip2px(73));
        getQDRecycleView().setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
