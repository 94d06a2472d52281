/*
 * Static, deprecated counterpart of ReadTimeSDK: one ReadTimeStatisticsInternal, created when the
 * class loads, serves every caller. Thresholds live in public mutable static fields instead of
 * per-object values. init replaces each threshold only when its argument is positive. startRecord
 * sets CURRENT_PAGE_MAX_TIME, and calculateReadTime and stopRecord read the statics at call time,
 * so changing them between calls affects the session in progress.
 */
package com.ixlefen.readtimestatisticssdk;

import com.ixlefen.readtimestatisticssdk.entity.ReadTimeEntity;
import com.ixlefen.readtimestatisticssdk.entity.ReportEntity;
import com.ixlefen.readtimestatisticssdk.internal.ReadTimeStatisticsInternal;

import java.util.List;

@Deprecated
public class ReadTimeStatisticsSDK {

    // 当前阅读页默认最大阅读时长（超过这个时长将被过滤掉）
    public static final int CURRENT_PAGE_MAX_TIME_DEFAULT = 180000;
    /**
     * Both startRecord overloads overwrite this, so a value set through init lasts only until the
     * next startRecord: after init(60000, ...), the five-argument startRecord puts it back to
     * 180000.
     */
    public static int CURRENT_PAGE_MAX_TIME = 180000;

    public static final String DBName = "QD_READ_TIME_NEW";
    public static final String TABLEName = "user_book_read_time";

    private static ReadTimeStatisticsInternal sReadTimeStatisticsInternal;

    // 阅读session最短阅读时长（低于这个时长将被过滤掉）
    public static int CURRENT_SESSION_MIN_TIME = 2 * 1000;

    // 多少天前的数据认为是过期数据，可以被删除
    public static int STALE_DATA_SAVE_DAYS = 7;

    // 需要上报的数据的最大记录数
    public static int DATA_REPORT_MAX_COUNT = 100;

    // 上报的数据最小阅读时长
    public static int REPORT_MIN_READ_TIME = 180000;

    // 最大自动保存时段
    public static int AUTO_SAVE_MAX_TIME = 600000;

    static {
        // Runs once at class load; every static method below shares this tracker.
        sReadTimeStatisticsInternal = new ReadTimeStatisticsInternal();
    }

    /**
     * Each argument of zero or below keeps the current value: init(0, 5000, -1, 0, 0, 0) changes
     * only CURRENT_SESSION_MIN_TIME, to 5000.
     */
    public static void init(
            int currentPageMaxTime,
            int sessionMinTime,
            int staleDataSaveDays,
            int dataReportMaxCount,
            int reportMinReadTime,
            int autoSaveMaxTime) {
        CURRENT_PAGE_MAX_TIME = currentPageMaxTime <= 0 ? CURRENT_PAGE_MAX_TIME : currentPageMaxTime;
        CURRENT_SESSION_MIN_TIME = sessionMinTime <= 0 ? CURRENT_SESSION_MIN_TIME : sessionMinTime;
        STALE_DATA_SAVE_DAYS = staleDataSaveDays <= 0 ? STALE_DATA_SAVE_DAYS : staleDataSaveDays;
        DATA_REPORT_MAX_COUNT = dataReportMaxCount <= 0 ? DATA_REPORT_MAX_COUNT : dataReportMaxCount;
        REPORT_MIN_READ_TIME = reportMinReadTime <= 0 ? REPORT_MIN_READ_TIME : reportMinReadTime;
        AUTO_SAVE_MAX_TIME = autoSaveMaxTime <= 0 ? AUTO_SAVE_MAX_TIME : autoSaveMaxTime;
    }

    /**
     * This API has no chapterVIP, unlockStatus or unlockReason parameters, so it always sends 3,
     * -2 and 0L for them.
     */
    public static void startRecord(long userID, long bookID, String bookName, int bookType, long chapterID) {
        CURRENT_PAGE_MAX_TIME = CURRENT_PAGE_MAX_TIME_DEFAULT;
        sReadTimeStatisticsInternal.startRecordInternal(
                userID, bookID, bookName, bookType, chapterID, 3, -2, 0L);
    }

    /**
     * Unlike init, this stores currentPageMaxTime as given, including zero or negative values.
     */
    public static void startRecord(long userID, long bookID, String bookName, int bookType, long chapterID, int currentPageMaxTime) {
        CURRENT_PAGE_MAX_TIME = currentPageMaxTime;
        sReadTimeStatisticsInternal.startRecordInternal(
                userID, bookID, bookName, bookType, chapterID, 3, -2, 0L);
    }

    /**
     * Sends the current static thresholds, read at call time.
     */
    public static void calculateReadTime(long chapterID) {
        sReadTimeStatisticsInternal.calculateReadTimeInternal(chapterID, CURRENT_PAGE_MAX_TIME, AUTO_SAVE_MAX_TIME, CURRENT_SESSION_MIN_TIME);
    }

    public static void stopRecord(long chapterID) {
        sReadTimeStatisticsInternal.stopRecordInternal(chapterID, false, CURRENT_PAGE_MAX_TIME, AUTO_SAVE_MAX_TIME, CURRENT_SESSION_MIN_TIME);
    }

    /**
     * Runs the same query as ReadTimeSDK.getUserTotalReadTimeAtDate; the date is whatever string
     * the caller passes, not necessarily today.
     */
    public static long getTodayUserTotalReadTime(long userID, String dateDateStr) {
        List<ReadTimeEntity> list = sReadTimeStatisticsInternal.query(dateDateStr, -1L, userID, false);
        return sReadTimeStatisticsInternal.getTotalTime(list);
    }

    public static long getTodayUserBookTotalReadTime(long userID, long bookID, String dateDateStr) {
        List<ReadTimeEntity> list = sReadTimeStatisticsInternal.query(dateDateStr, bookID, userID, false);
        return sReadTimeStatisticsInternal.getTotalTime(list);
    }

    /**
     * The row limit is the current DATA_REPORT_MAX_COUNT, which init may have changed from 100.
     */
    public static List<ReportEntity> getReportData(long userID) {
        return sReadTimeStatisticsInternal.getReportData(userID, DATA_REPORT_MAX_COUNT);
    }

    public static boolean updateReportedData(List<ReportEntity> reportEntities) {
        return sReadTimeStatisticsInternal.updateReportedData(reportEntities);
    }

    public static boolean deleteStaleData(int staleDataSaveDays) {
        return sReadTimeStatisticsInternal.deleteStaleData(staleDataSaveDays);
    }

    public static boolean changeAnonymousToNormal(long userID) {
        return sReadTimeStatisticsInternal.changeAnonymousToNormal(userID);
    }

}
