/*
 * Two no-argument callbacks, one per side, fired when an item is removed.
 */
package com.jaltelio.QDReader.framework.widget.swipecardrecyclerview;

public interface ItemRemovedListener {

    /**
     * 左边消失时，回调该方法
     */
    void onLeftRemoved();

    /**
     * 右边消失时，回调该方法
     */
    void onRightRemoved();
}
