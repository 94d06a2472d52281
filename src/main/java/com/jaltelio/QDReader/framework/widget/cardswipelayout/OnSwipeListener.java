package com.jaltelio.QDReader.framework.widget.cardswipelayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * T is the item type handed to onSwiped for the card that was removed.
 */
public interface OnSwipeListener<T> {

    /**
     * 当拖动过程中执行。
     * @param viewHolder
     * @param ratio 比率：从0开始。
     * @param direction 方向
     */
    void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);
    /**
     * 当移除View的时候执行。
     * @param viewHolder
     * @param t
     * @param direction
     */
    void onSwiped(RecyclerView.ViewHolder viewHolder, T t, int direction);
    /**
     * 当全部完成滑动的时候执行
     */
    void onSwipedClear();
}
