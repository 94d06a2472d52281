/*
 * Collects the comic module's tracking hooks as static methods, one per reader-page or
 * chapter-purchase event, each taking the comic id and usually the chapter id plus any new switch
 * state or mode. As shown, every event method has an empty body, so calls record nothing; only
 * resetOnlyOne reaches StatisticDelegate, which forwards to the statistic implementation held by
 * PluginManager. The private helpers build the pieces a report would need: an event code with a
 * fixed prefix and an Integer-keyed map matching the parameter type StatisticDelegate accepts.
 */
package com.belveren.statistic;

import java.util.HashMap;
import java.util.Map;

/**
 * Acg模块埋点统计
 */
public class ComicStatistic {

    /**
     * Forwards straight to StatisticDelegate.reset with no state of its own, so its effect is
     * whatever the plugin's statistic implementation does on reset.
     */
    public static void resetOnlyOne() {
        StatisticDelegate.reset();
    }

    //================================================== Utils
    private static Map<Integer, String> getMap(int arraySize) {
        // Uses arraySize only as the initial capacity of the HashMap; the map still grows if more
        // entries are put into it.
        return new HashMap<>(arraySize);
    }

    private static String getCode(String methodCode) {
        // Prefixes the method code, e.g. "Read" becomes "Acg_Read"; a null methodCode becomes
        // "Acg_null" through string concatenation.
        return "Acg_" + methodCode;
    }

    public static void statisticComicExposure(long comicBookId) {
    }

    //================================================== 阅读页统计
    public static void statisticMenuShow(long comicBookId) {//阅读页面-点击中心
    }

    public static void statisticReadDownloadClick(long comicBookId, long chapterId) {//阅读页面-顶部菜单栏-下载-点击下载
    }

    public static void statisticBackClick(long comicBookId, long chapterId) {//阅读页面-顶部菜单栏-返回-点击返回
    }

    public static void statisticAddBookShelf(long comicBookId, long chapterId) {//阅读页面-顶部菜单栏-返回-收藏-加入成功
    }

    public static void statisticMenuComment(long comicBookId, long chapterId) {//阅读页面-底部菜单-评论
    }

    public static void statisticMenuMore(long comicBookId, long chapterId) {//阅读页面-底部菜单-点击“更多”
    }

    public static void statisticTopMoreDetail(long comicBookId, long chapterId) {// 阅读页面-更多悬浮框-点击详情
    }

    public static void statisticTopMoreAutoBuy(long comicBookId, long chapterId, boolean openAutoBuy) {// 阅读页面-更多悬浮框-自动订阅后续章节
    }

    public static void statisticTopMoreNotify(long comicBookId, long chapterId, boolean openNotify) {// 阅读页面-更多悬浮框-追更通知
    }

    public static void statisticTopMoreReport(long comicBookId, long chapterId) {// 阅读页面-更多悬浮框-举报
    }

    public static void statisticMenuDirectory(long comicBookId, long chapterId) {// 阅读页面-底部菜单-目录
    }

    public static void statisticNightDay(long comicBookId, long chapterId, boolean isNightMode) {// 阅读页面-底部菜单-日夜间模式切换
    }

    public static void statisticMenuProgress(long comicBookId, long chapterId) {// 阅读页面-底部设置-拖动进度条
    }

    public static void statisticMenuSetting(long comicBookId, long chapterId) {// 阅读页面-底部菜单-设置
    }

    public static void statisticBarrageClick(long comicBookId, long chapterId) {// 阅读页面-底部菜单-弹幕
    }

    public static void statisticBarrageSend(long comicBookId, long chapterId) {// 阅读页面-底部菜单-弹幕-发送
    }

    public static void statisticBarrageSwitch(long comicBookId, long chapterId, boolean isOpen) {// 阅读页面-底部菜单-弹幕开关
    }

    public static void statisticReadModeSwitch(long comicBookId, long chapterId, int readMode) {// 阅读页面-底部菜单-阅读模式切换
    }

    public static void statisticSettingBright(long comicBookId, long chapterId) {// 阅读页面-底部菜单-设置-亮度更改
    }

    //================================================== 阅读页 付费后流程统计
    public static void statisticPayStart(long comicBookId, long chapterId) {//Pv-章节购买点击（java层）
    }

    public static void statisticPaySucc(long comicBookId, long chapterId) {//Pv-章节购买成功（java层）
    }

    public static void statisticPayCharge(long comicBookId, long chapterId) {//Pv-章节解锁-去充值（java层）
    }

    public static void statisticPayAutoSwitch(long comicBookId, long chapterId, boolean isOpen) {//Pv-余额不足-开关自动勾选动作（java层）
    }
}
