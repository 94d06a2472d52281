/*
 * Constant defaults for a stacked card layout: the per-card scale step, the vertical offset step,
 * the visible card count and the rotation, plus integer codes for finished and in-progress swipe
 * directions.
 */
package com.jaltelio.QDReader.framework.widget.cardswipelayout;

/**
 * default settings values
 */
public final class CardConfig {

    /**
     * 默认，缩放比例递减值
     */
    public static final float DEFAULT_SCALE = 0.1f;
    /**
     * 默认，位移递增值
     */
    public static final int DEFAULT_TRANSLATE_Y = 14;
    /**
     * 默认，最多显示item个数
     */
    public static final int DEFAULT_SHOW_ITEM = 3;

    public static final float DEFAULT_ROTATE_DEGREE = 15f;

    public static final int SWIPED_LEFT = 1;

    public static final int SWIPED_RIGHT = 4;

    public static final int SWIPING_NONE = 1;

    public static final int SWIPING_LEFT = 4;

    public static final int SWIPING_RIGHT = 8;

}
