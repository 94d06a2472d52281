/*
 * Contract for pages that support swipe-back: expose the swipe layout, switch the gesture on or
 * off, and close the page by animating the swipe.
 */
package com.jaltelio.QDReader.framework.widget.swipeback;

import com.jaltelio.QDReader.framework.widget.swipeback.core.SwipeBackLayout;

/**
 * 关于不侵入侧滑页面， 处理方法
 */
public interface SwipeBackActivityBase {
    SwipeBackLayout getSwipeBackLayout();
    void setSwipeBackEnable(boolean enabled);
    void scrollToFinishActivity();
}
