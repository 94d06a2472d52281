package com.daltetix.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The reader's drawer (catalog and bookmarks). isFullyOpened is kept by the reader's drawer
 * listener: true once the drawer is fully open, false once closed.
 */
public class CustomDrawerLayout extends DrawerLayout {
    public boolean isFullyOpened = false;

    public CustomDrawerLayout(Context context) {
        super(context);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
