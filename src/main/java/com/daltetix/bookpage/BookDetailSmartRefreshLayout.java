/*
 * SmartRefreshLayout subclass that offers the three usual view constructors so it can be inflated
 * from layouts. Its one override, moveSpinner, is declared public and only forwards to the
 * superclass, so spinner behaviour is unchanged.
 */
package com.daltetix.bookpage;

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

    @Override
    public void moveSpinner(int spinner, boolean fromOverScroll) {
        super.moveSpinner(spinner, fromOverScroll);
    }
}
