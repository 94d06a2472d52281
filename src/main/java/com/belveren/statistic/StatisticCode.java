package com.belveren.statistic;

/**
 * 埋点统计唯一码值
 */

class StatisticCode {
    //======================================================================漫画部分
    static final int KEY_CMID = 20161017;        // 漫画漫画的唯一ID
    static final int KEY_CHID = 20161018;        // 漫画章节的唯一ID
    /**
     * These flip-style values match ComicUtil.isVerticalFlipMode, which treats 2 as vertical.
     */
    static final int KEY_FLIP_STYLE = 20161029;  // 阅读翻页方式：1 水平翻页（默认）2 垂直翻页
    static final int KEY_NIGHT_MODE = 20161032;  // 日负间模式：1 日间模式（默认） 2 夜间模式
}
