/*
 * Per-object read-time tracker: a Builder fixes the thresholds and the user, book and chapter, and
 * each built object drives its own ReadTimeStatisticsInternal. startRecord is the only call that
 * sends the full reading context; flipPage, flipChapter and stopRecord send only chapter data and
 * thresholds. flipChapter overwrites the stored chapter fields before forwarding, so later
 * flipPage and stopRecord calls report against the new chapter. The static helpers query, report
 * and clean stored data, and each creates a fresh ReadTimeStatisticsInternal per call instead of
 * using an instance's tracker.
 */
package com.ixlefen.readtimestatisticssdk;

import com.ixlefen.readtimestatisticssdk.entity.ReadTimeEntity;
import com.ixlefen.readtimestatisticssdk.entity.ReportEntity;
import com.ixlefen.readtimestatisticssdk.internal.ReadTimeStatisticsInternal;

import java.util.List;

public class ReadTimeSDK {

    /**
     * 当前阅读页默认最大阅读时长（超过这个时长将被过滤掉）
     */
    public static final int CURRENT_PAGE_MAX_TIME_DEFAULT = 180000;

    /**
     * Same strings as DBName and TABLEName in ReadTimeStatisticsSDK.
     */
    public static final String DBName = "QD_READ_TIME_NEW";
    public static final String TableName = "user_book_read_time";

    /**
     * 阅读session最短阅读时长（低于这个时长将被过滤掉）
     */
    public static final int CURRENT_SESSION_MIN_TIME = 2 * 1000;

    /**
     * 需要上报的数据的最大记录数
     */
    public static final int DATA_REPORT_MAX_COUNT = 100;

    /**
     * 上报的数据最小阅读时长
     */
    public static final int REPORT_MIN_READ_TIME = 1000;

    /**
     * 最大自动保存时段
     */
    public static final int AUTO_SAVE_MAX_TIME = 600000;

    /**
     * Thresholds copied from the Builder; they equal the class constants unless the Builder
     * overrode them.
     */
    private int pageMaxTime;
    private int sessionMinTime;
    private int autoSaveMaxTime;

    private long userID;

    private long bookID;

    private String bookName;

    private int bookType;

    private long chapterID;
    private int chapterVIP;

    //扣款状态
    private int unlockStatus = -100;

    //扣款方式
    private long unlockReason;

    /**
     * Each SDK object makes its own tracker in the constructor and uses it for every recording
     * call.
     */
    private ReadTimeStatisticsInternal mReadTimeStatisticsInternal;

    private int dataSaveDays;
    private int dataReportMaxCount;

    private ReadTimeSDK(Builder builder) {
        mReadTimeStatisticsInternal = new ReadTimeStatisticsInternal();
        this.pageMaxTime = builder.pageMaxTime;
        this.sessionMinTime = builder.sessionMinTime;
        this.autoSaveMaxTime = builder.autoSaveMaxTime;

        this.userID = builder.userID;
        this.bookID = builder.bookID;
        this.bookName = builder.bookName;
        this.bookType = builder.bookType;
        this.chapterID = builder.chapterID;
        this.chapterVIP = builder.chapterVIP;
        // Builder.unlockStatus defaults to 0, so this assignment replaces the -100 field
        // initializer even when unlockStatus() was never called on the Builder.
        this.unlockStatus = builder.unlockStatus;
        this.unlockReason = builder.unlockReason;
    }

    /**
     * Must run before the other recording calls, since only this one passes userID, bookID,
     * bookName and bookType to the tracker.
     */
    public void startRecord() {
        mReadTimeStatisticsInternal.startRecordInternal(this.userID, this.bookID, this.bookName,
                this.bookType, this.chapterID, this.chapterVIP, this.unlockStatus, this.unlockReason);
    }

    /**
     * Uses the chapter held in this object, which after a flipChapter call is the new chapter,
     * together with the configured thresholds.
     */
    public void flipPage() {
        mReadTimeStatisticsInternal.calculateReadTimeInternal(this.chapterID,
                this.pageMaxTime, this.autoSaveMaxTime, this.sessionMinTime);
    }

    /**
     * The fields are assigned before forwarding, so this object and the tracker agree on the
     * current chapter for later flipPage and stopRecord calls.
     */
    public void flipChapter(long chapterID, int chapterVIP, int unlockStatus, long unlockReason) {
        this.chapterID = chapterID;
        this.chapterVIP = chapterVIP;
        this.unlockStatus = unlockStatus;
        this.unlockReason = unlockReason;
        mReadTimeStatisticsInternal.flipChapterInternal(chapterID, chapterVIP, unlockStatus, unlockReason,
                this.pageMaxTime, this.autoSaveMaxTime, this.sessionMinTime);
    }

    /**
     * Passes a fixed false as the second argument, the same value ReadTimeStatisticsSDK.stopRecord
     * passes.
     */
    public void stopRecord() {
        mReadTimeStatisticsInternal.stopRecordInternal(this.chapterID, false, this.pageMaxTime,
                this.autoSaveMaxTime, this.sessionMinTime);
    }

    /**
     * Passes -1L where getUserBookTotalReadTimeAtDate passes a real book ID, then sums the
     * returned rows with getTotalTime.
     */
    public static long getUserTotalReadTimeAtDate(long userID, String dateDateStr) {
        ReadTimeStatisticsInternal readTimeStatisticsInternal = new
                ReadTimeStatisticsInternal();
        List<ReadTimeEntity> list = readTimeStatisticsInternal.query(dateDateStr,
                -1L, userID, false);
        return readTimeStatisticsInternal.getTotalTime(list);
    }

    public static long getUserBookTotalReadTimeAtDate(long userID, long bookID,
                                                      String dateDateStr) {
        ReadTimeStatisticsInternal readTimeStatisticsInternal = new
                ReadTimeStatisticsInternal();
        List<ReadTimeEntity> list = readTimeStatisticsInternal.query(dateDateStr,
                bookID, userID, false);
        return readTimeStatisticsInternal.getTotalTime(list);
    }

    /**
     * Limits the result to DATA_REPORT_MAX_COUNT (100) rows and, unlike getReportDataString, does
     * not pass the rows to updateReportedData.
     */
    public static List<ReportEntity> getReportData(long userID) {
        ReadTimeStatisticsInternal readTimeStatisticsInternal = new
                ReadTimeStatisticsInternal();
        return readTimeStatisticsInternal.getReportData(userID, DATA_REPORT_MAX_COUNT);
    }

    public static List<ReportEntity> getReportData(long userID, int maxNum) {
        ReadTimeStatisticsInternal readTimeStatisticsInternal = new
                ReadTimeStatisticsInternal();
        return readTimeStatisticsInternal.getReportData(userID, maxNum);
    }

    /**
     * The rows go to updateReportedData before serialization, and its boolean result is ignored,
     * so the string is returned even when that update returns false.
     */
    public static String getReportDataString(long userID) {
        ReadTimeStatisticsInternal readTimeStatisticsInternal = new
                ReadTimeStatisticsInternal();
        List<ReportEntity> reportEntities = readTimeStatisticsInternal.getReportData(userID,
                DATA_REPORT_MAX_COUNT);
        updateReportedData(reportEntities);
        return readTimeStatisticsInternal.getDataStringFromList(reportEntities);
    }

    /**
     * Same as the single-argument form, but the caller chooses the row limit instead of 100.
     */
    public static String getReportDataString(long userID, int maxNum) {
        ReadTimeStatisticsInternal readTimeStatisticsInternal = new
                ReadTimeStatisticsInternal();
        List<ReportEntity> reportEntities = readTimeStatisticsInternal.getReportData(userID,
                maxNum);
        updateReportedData(reportEntities);
        return readTimeStatisticsInternal.getDataStringFromList(reportEntities);
    }

    /**
     * Callers of getReportData, which never marks rows itself, can pass the fetched list here.
     */
    public static boolean updateReportedData(List<ReportEntity> reportEntities) {
        ReadTimeStatisticsInternal readTimeStatisticsInternal = new
                ReadTimeStatisticsInternal();
        return readTimeStatisticsInternal.updateReportedData(reportEntities);
    }

    /**
     * The day count goes straight to the tracker, with no check here for zero or negative values.
     */
    public static boolean deleteStaleData(int staleDataSaveDays) {
        ReadTimeStatisticsInternal readTimeStatisticsInternal = new
                ReadTimeStatisticsInternal();
        return readTimeStatisticsInternal.deleteStaleData(staleDataSaveDays);
    }

    public static boolean changeAnonymousToNormal(long userID) {
        ReadTimeStatisticsInternal readTimeStatisticsInternal = new
                ReadTimeStatisticsInternal();
        return readTimeStatisticsInternal.changeAnonymousToNormal(userID);
    }

    /**
     * Setters return this for chaining and validate nothing, so zero or negative thresholds reach
     * the tracker unchanged, unlike ReadTimeStatisticsSDK.init, which ignores values of zero or
     * below.
     */
    public static final class Builder {
        private int pageMaxTime = CURRENT_PAGE_MAX_TIME_DEFAULT;
        private int sessionMinTime = CURRENT_SESSION_MIN_TIME;

        private int autoSaveMaxTime = AUTO_SAVE_MAX_TIME;

        private long userID;

        private long bookID;

        private String bookName;

        private int bookType;

        private long chapterID;
        private int chapterVIP;

        //扣款状态
        private int unlockStatus;

        //扣款方式
        private long unlockReason;

        public Builder pageMaxTime(int pageMaxTime) {
            this.pageMaxTime = pageMaxTime;
            return this;
        }

        public Builder sessionMinTime(int sessionMinTime) {
            this.sessionMinTime = sessionMinTime;
            return this;
        }

        public Builder autoSaveMaxTime(int autoSaveMaxTime) {
            this.autoSaveMaxTime = autoSaveMaxTime;
            return this;
        }

        public Builder userID(long userID) {
            this.userID = userID;
            return this;
        }

        public Builder bookID(long bookID) {
            this.bookID = bookID;
            return this;
        }

        public Builder bookName(String bookName) {
            this.bookName = bookName;
            return this;
        }

        public Builder bookType(int bookType) {
            this.bookType = bookType;
            return this;
        }

        public Builder chapterID(long chapterID) {
            this.chapterID = chapterID;
            return this;
        }

        public Builder chapterVIP(int chapterVIP) {
            this.chapterVIP = chapterVIP;
            return this;
        }

        public Builder unlockStatus(int unlockStatus) {
            this.unlockStatus = unlockStatus;
            return this;
        }

        public Builder unlockReason(long unlockReason) {
            this.unlockReason = unlockReason;
            return this;
        }

        /**
         * The constructor copies every value, so changing this Builder afterwards does not affect
         * objects it already built, and each build gets a new tracker.
         */
        public ReadTimeSDK build() {
            return new ReadTimeSDK(this);
        }
    }
}
