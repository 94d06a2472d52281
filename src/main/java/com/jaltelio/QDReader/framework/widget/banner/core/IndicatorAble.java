package com.jaltelio.QDReader.framework.widget.banner.core;

/**
 * banner的指示器
 */
public interface IndicatorAble {

    /**
     * 初始化指示器
     * @param size 页数
     */
    void initIndicator(int size);

    /**
     * 滑动时回调
     * @param curPos 当前位置
     * @param posOffset 位置偏移
     * @param pixOffset 像素偏移
     */
    void onBannerScrolled(int curPos, float posOffset, int pixOffset);

    /**
     * 滑动状态变化时回调
     * @param state 滑动状态
     */
    void onBannerScrollStateChanged(int state);

    /**
     *  选中时回调
     * @param curPos 当前位置
     * @param realPos 真实位置
     * @param t view传过来的数据
     */
    void onBannerSelected(int curPos, int realPos, Object t);
}
