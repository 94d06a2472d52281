/*
 * A SmartRefreshLayout subclass for the book detail page that adds no behavior; each constructor
 * and its one override delegate straight to the superclass.
 */
package com.daltetix.pages.bookdetail;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BookDetailSmartRefreshLayout extends SmartRefreshLayout {

    public BookDetailSmartRefreshLayout(Context context) {
        super(context);
    }

    public BookDetailSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookDetailSmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Forwards offset and changeHeader unchanged to the superclass and is declared public here.
     */
    @Override
    public void moveSpinner(int offset, boolean changeHeader) {
        super.moveSpinner(offset, changeHeader);
    }

}
