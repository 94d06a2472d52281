package com.jaltelio.QDReader.framework.widget.recyclerview;

import com.daltetix.webview.QDRecyleViewItemDivider;

/**
 * A one-pixel divider of the given colour under each item ({@link QDRecyleViewItemDivider}).
 */
public class QDRecyclerViewItemDivider extends QDRecyleViewItemDivider {
    public QDRecyclerViewItemDivider(int itemColor) {
        super(itemColor);
    }
}
