/*
 * Tracks reading time for one book session at a time and stores finished sessions in the
 * user_book_read_time table. startRecordInternal opens a session, and calculateReadTimeInternal
 * runs on each page turn to add the capped time of the page just left to a running total.
 * stopRecordInternal closes the session and writes two rows when the total crossed a day boundary.
 * flipChapterInternal chains stop and start so each chapter gets its own row. The other methods
 * query, purge, reassign and mark rows for reporting, and format report entries. All timing state
 * lives in instance fields shared by these methods, so calls must come in start, page turns, stop
 * order.
 */
package com.ixlefen.readtimestatisticssdk.internal;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixlefen.readtimestatisticssdk.db.ReadTimeMainDatabase;
import com.ixlefen.readtimestatisticssdk.entity.ReadTimeEntity;
import com.ixlefen.readtimestatisticssdk.entity.ReportEntity;
import com.ixlefen.readtimestatisticssdk.util.Log;
import com.ixlefen.readtimestatisticssdk.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReadTimeStatisticsInternal {
    private static final String TAG = "xys";

    /**
     * 当前session对象
     */
    private ReadTimeEntity mReadTimeEntity;

    /**
     * 当前页面开始的时间
     */
    private long mPageStartTime;
    /**
     * 当前页面阅读的总时长
     */
    private long mPageReadTime;
    /**
     * 阅读总时长
     */
    private long mReadTotalTime;
    /**
     * 昨日阅读总时长
     */
    private long mLastDayReadTotalTime;

    private boolean isPosting = false;

    /**
     * Opens a session only when none is active; a repeated call while one runs is ignored, so the
     * first start time and chapter stay. The current time is stored both as millis and as a
     * formatted date, and the page clock is reset so the first page turn measures from here.
     * Endtime, EndChapterid and ReadTime are left for stopRecordInternal.
     */
    public void startRecordInternal(long userId, long bookId, String bookName, int bookType, long chapterId, int chapterVip, int unlockStatus, long unlockReason) {
        if (mReadTimeEntity == null) {
            mReadTimeEntity = new ReadTimeEntity();
            mReadTimeEntity.UserID = userId;
            mReadTimeEntity.QDBookID = bookId;
            mReadTimeEntity.QDBookName = bookName;
            mReadTimeEntity.QDBookType = bookType;
            mReadTimeEntity.StartChapterid = chapterId;

            long currentTime = System.currentTimeMillis();
            mReadTimeEntity.DateStart = Utils.mDateFormat.format(currentTime);
            mReadTimeEntity.StartTime = currentTime;
            mReadTimeEntity.ChapterVIP = chapterVip;
            mReadTimeEntity.UnlockStatus = unlockStatus;
            mReadTimeEntity.UnlockReason = unlockReason;
            mPageStartTime = currentTime;
            mPageReadTime = 0L;
            Log.d(TAG, "开始计时: " + Utils.showTime(currentTime));
        }
    }

    /**
     * Measures the page just left as now minus mPageStartTime, capped at maxPageTime, all in
     * milliseconds as the /1000 logs show. Example: with maxPageTime 60000 and a page open for
     * 90000 ms, only 60000 counts. Time is added only while a session exists; without one,
     * mPageStartTime may be 0, so the page counts as the cap and is dropped. Afterwards the page
     * clock restarts, and if either day's total exceeds autoSaveReadTime the session is saved and
     * restarted.
     */
    public void calculateReadTimeInternal(long chapterId, int maxPageTime, int autoSaveReadTime, int minSaveTime) {
        long currentTime = System.currentTimeMillis();
        Log.d(TAG, "翻页时间: " + Utils.showTime(currentTime));


        if ((currentTime - mPageStartTime) > maxPageTime) {
            mPageReadTime = maxPageTime;
            Log.d(TAG, "翻页 超过三分钟 页阅读时长: " + mPageReadTime / 1000);
        } else {
            mPageReadTime = currentTime - mPageStartTime;
            Log.d(TAG, "翻页 未超过三分钟 页阅读时长: " + mPageReadTime / 1000);
        }

        if (mReadTimeEntity != null) {

            // This boundary from Utils.getNextDayZeroTime is taken from the page's start, so a
            // page that began on the old day is split around it and each day gets its own total.
            long cycleTime = Utils.getNextDayZeroTime(mPageStartTime);

            if (currentTime > cycleTime) {
                //超过第二天0点
                if (mPageStartTime + mPageReadTime < cycleTime) {
                    //翻页的时间加上翻页阅读时长后仍未超过
                    mReadTotalTime += mPageReadTime;
                    // The counted part of the page ended before the boundary, so the whole page
                    // belongs to the old day: the full total moves to yesterday and today starts
                    // at zero. Example: page started 23:58:00, cap 60000 ms, turn at 00:01:00, so
                    // the counted span ends 23:59:00.
                    mLastDayReadTotalTime = mReadTotalTime;
                    mReadTotalTime = 0;
                    Log.d(TAG, "翻页时跨天 累积阅读时长后未跨天 昨日阅读时长: " + mLastDayReadTotalTime / 1000);
                } else {
                    // The counted span straddles the boundary: yesterday gets the old total plus
                    // the part from page start to the boundary, and today gets the rest. Example:
                    // page start 23:59:30 with 60000 ms counted gives yesterday 30000 ms more and
                    // today 30000 ms.
                    mLastDayReadTotalTime = mReadTotalTime + cycleTime - mPageStartTime;
                    mReadTotalTime = mPageStartTime + mPageReadTime - cycleTime;
                    Log.d(TAG, "翻页时跨天 累积阅读时长后跨天 昨日阅读时长: " + mLastDayReadTotalTime / 1000 + " 今日阅读时长: " + mReadTotalTime / 1000);
                }
            } else {
                mReadTotalTime += mPageReadTime;
                Log.d(TAG, "翻页时未跨天 今日阅读时长: " + mReadTotalTime / 1000);
            }
        }

        // The clock is read again rather than reusing currentTime; the next page is measured from
        // this moment.
        mPageStartTime = System.currentTimeMillis();

        //到达上限自动保存一次session，并重新开始一次session
        if (mLastDayReadTotalTime > autoSaveReadTime || mReadTotalTime > autoSaveReadTime) {
            Log.d(TAG, "触发自动保存设置");
            // isAuto true keeps stopRecordInternal from measuring another page by calling back
            // into this method, and makes it open a fresh session on the same book afterwards.
            stopRecordInternal(chapterId, true, maxPageTime, autoSaveReadTime, minSaveTime);
        }
    }


    /**
     * -----------
     * 结束统计数据
     * -----------
     */
    public void stopRecordInternal(long chapterId, boolean isAuto, int max_page_time, int max_save_time, int min_save_time) {
        // Does nothing without an active session. For a manual stop the final page is measured
        // first, so the totals read below include it.
        if (mReadTimeEntity != null) {
            if (!isAuto) {
                //1.计算最后一页的读书时长
                calculateReadTimeInternal(chapterId, max_page_time, max_save_time, min_save_time);
            }

            mReadTimeEntity.Endtime = System.currentTimeMillis();
            mReadTimeEntity.EndChapterid = chapterId;
            // This value holds for the same-day case; the cross-day branch overwrites it for each
            // of its two rows.
            mReadTimeEntity.ReadTime = mReadTotalTime;
            mReadTimeEntity.IsReport = 0;

            //2.如果session跨天，分别保存昨天和今天的数据
            long nextDayZeroTime = Utils.getNextDayZeroTime(mReadTimeEntity.StartTime);
            // A positive yesterday total means a day boundary was crossed, so the same entity
            // object is written twice with its fields changed in between: first up to one second
            // before the boundary, then a second row that starts at the boundary.
            if (mLastDayReadTotalTime > 0) {
                //2.1 保存跨天后昨天的session
                mReadTimeEntity.ReadTime = mLastDayReadTotalTime;
                //防止跨天后保存的数据日期是第二天，把时间设置为第一天的23:59:59
                mReadTimeEntity.Endtime = nextDayZeroTime - 1000L;

                // Each row is stored only if its own total reaches min_save_time, so a short part
                // on one side of the boundary can be dropped while the other is still saved.
                if (mLastDayReadTotalTime >= min_save_time) {
                    insert(mReadTimeEntity);
                }
                Log.d(TAG, "结束计时: 跨天: " + mReadTimeEntity.DateStart + " 总时长: " + mLastDayReadTotalTime / 1000);

                //2.2 更新并保存属于第二天的session
                mReadTimeEntity.StartTime = nextDayZeroTime;
                mReadTimeEntity.ReadTime = mReadTotalTime;
                // The second row's date comes from the current clock through
                // getDateStringYYYYMMDD, not from the boundary value.
                mReadTimeEntity.DateStart = Utils.getDateStringYYYYMMDD(System.currentTimeMillis());
                mReadTimeEntity.Endtime = System.currentTimeMillis();

                if (mReadTotalTime >= min_save_time) {
                    insert(mReadTimeEntity);
                }
                Log.d(TAG, "结束计时: 跨天: " + mReadTimeEntity.DateStart + " 总时长: " + mReadTotalTime / 1000);
            } else {
                //3.保存数据库
                if (mReadTotalTime >= min_save_time) {
                    insert(mReadTimeEntity);
                }
                Log.d(TAG, "结束计时: " + mReadTimeEntity.DateStart + " 总时长: " + mReadTotalTime / 1000);
            }

            //4.清空计算数据
            mPageStartTime = 0L;
            mPageReadTime = 0L;
            mReadTotalTime = 0L;
            mLastDayReadTotalTime = 0L;

            // 5.自动保存重新创建新的session
            if (isAuto) {
                // The book and unlock fields are copied before the entity is cleared, because
                // startRecordInternal builds a new entity only when mReadTimeEntity is null. The
                // new session starts at chapterId, the chapter passed to this stop.
                long userId = mReadTimeEntity.UserID;
                long bookId = mReadTimeEntity.QDBookID;
                String bookName = mReadTimeEntity.QDBookName;
                int bookType = mReadTimeEntity.QDBookType;
                int chapterVip = mReadTimeEntity.ChapterVIP;
                int unlockStatus = mReadTimeEntity.UnlockStatus;
                long unlockReason = mReadTimeEntity.UnlockReason;
                mReadTimeEntity = null;
                startRecordInternal(userId, bookId, bookName, bookType, chapterId, chapterVip, unlockStatus, unlockReason);
                Log.d(TAG, "自动保存后重新开始新的Session");
            } else {
                mReadTimeEntity = null;
            }
        }
    }

    /**
     * -----------
     * 翻页计算逻辑
     * -----------
     */
    public void flipChapterInternal(long chapterId, int chapterVip, int unlockStatus, long unlockReason, int max_page_time, int max_save_time, int min_save_time) {
        // A local reference is kept because stopRecordInternal sets mReadTimeEntity to null.
        ReadTimeEntity entity = mReadTimeEntity;
        if (entity == null) {
            return;
        }

        //1.停止上一章节计时
        stopRecordInternal(entity.StartChapterid, false, max_page_time, max_save_time, min_save_time);

        //2.开始新的章节计时
        long userId = entity.UserID;
        long bookId = entity.QDBookID;
        String bookName = entity.QDBookName;
        int bookType = entity.QDBookType;
        // User and book carry over from the old session, while the VIP and unlock values come from
        // the arguments for the new chapter.
        startRecordInternal(userId, bookId, bookName, bookType, chapterId, chapterVip, unlockStatus, unlockReason);
    }

    /**
     * -----------
     * 插入
     * -----------
     */
    public boolean insert(ReadTimeEntity entity) {
        // Returns true only when the insert yields a positive row id; a null entity or any
        // exception gives false without throwing.
        if (entity == null) return false;
        try {
            long id = ReadTimeMainDatabase.getInstance().insert("user_book_read_time", null, entity.getContentValues());
            if (id > 0) {
                Log.d(TAG, "insert: 成功");
            } else {
                Log.d(TAG, "insert: 失败");
            }
            return id > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * -----------
     * 查询
     * -----------
     */
    public List<ReadTimeEntity> query(String dataStart, long bookId, long userId, boolean onlyReported) {
        // Fetches rows for one date and user. A bookId of -1 drops the book filter, and
        // onlyReported adds Is_report = 1; otherwise rows of both report states come back. Returns
        // null on a null cursor or an exception and an empty list when nothing matches; the cursor
        // is closed in every case.
        List<ReadTimeEntity> list = new ArrayList();
        Cursor cursor = null;
        try {
            String where;
            if (bookId == -1L) {
                where = "Date_start=? and User_id=" + userId;
            } else {
                where = "Date_start=? and User_id=" + userId + " and Book_id=" + bookId;
            }

            if (onlyReported) {
                where += " and " + "Is_report" + " = " + "1";
            }

            cursor = ReadTimeMainDatabase.getInstance().query("user_book_read_time",
                    new String[]{"User_id", "Book_id", "Book_name", "Book_type",
                            "Date_start", "Starttime", "Endtime", "Start_chapterid",
                            "End_chapterid", "Read_time", "Is_report", "Chapter_VIP",
                            "Unlock_Status", "Unlock_Reason"},
                    where, new String[]{String.valueOf(dataStart)}, null, null, null);
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                list.add(new ReadTimeEntity(cursor));
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    public List<ReadTimeEntity> query(long id, boolean reported) {
        // Unlike the other overload, this one always filters on Is_report, with true selecting 1
        // and false selecting 0, across all dates and books of the user id.
        List<ReadTimeEntity> list = new ArrayList();
        Cursor cursor = null;
        try {
            String where = "User_id" + "=" + id;
            if (reported) {
                where += " and " + "Is_report" + " = " + "1";
            } else {
                where += " and " + "Is_report" + " = " + "0";
            }
            cursor = ReadTimeMainDatabase.getInstance().query("user_book_read_time",
                    new String[]{"User_id", "Book_id", "Book_name", "Book_type",
                            "Date_start", "Starttime", "Endtime", "Start_chapterid",
                            "End_chapterid", "Read_time", "Is_report", "Chapter_VIP",
                            "Unlock_Status", "Unlock_Reason"},
                    where, null, null, null, null);
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                list.add(new ReadTimeEntity(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Deletes rows whose Date_start text sorts before the date days back from now. For example,
     * days 7 removes rows dated earlier than a week ago and keeps that day itself. Returns true
     * only if at least one row was removed.
     */
    public boolean deleteStaleData(int days) {
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.add(Calendar.DATE, -days);
        String tillDateString = Utils.getDateStringYYYYMMDD(calendar.getTimeInMillis());
        try {
            return ReadTimeMainDatabase.getInstance().delete("user_book_read_time", "Date_start<?", new String[]{tillDateString}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rewrites every row stored with User_id 0 to the given id, without catching exceptions here.
     * Returns true only if some row changed.
     */
    public boolean changeAnonymousToNormal(long id) {
        ContentValues values = new ContentValues();
        values.put("User_id", id);
        return ReadTimeMainDatabase.getInstance().update("user_book_read_time", values, "User_id" + "=0", null) > 0;
    }

    /**
     * Returns up to maxCount unreported rows of the user, newest Id first, as report entities.
     * Null and empty results follow the same rules as query.
     */
    public List<ReportEntity> getReportData(long userId, int maxCount) {
        List<ReportEntity> list = new ArrayList();
        Cursor cursor = null;
        try {
            String where = "User_id" + "='" + userId + "' and " + "Is_report" + "=" + 0;
            cursor = ReadTimeMainDatabase.getInstance().query("user_book_read_time",
                    new String[]{"Id", "Book_id", "End_chapterid", "Starttime", "Endtime",
                            "Read_time", "Book_type", "Book_name", "Chapter_VIP", "Unlock_Status",
                            "Unlock_Reason"},
                    where, null, null, null, "Id desc", String.valueOf(maxCount));
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                list.add(new ReportEntity(cursor));
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Marks each listed row as reported by its Id inside one transaction. setTransactionSuccessful
     * is reached only after the whole loop, so an early return or an exception ends the
     * transaction in finally without it being marked successful. Null entries are skipped.
     */
    public boolean updateReportedData(List<ReportEntity> list) {
        ReadTimeMainDatabase database = ReadTimeMainDatabase.getInstance();
        if (database == null) {
            return false;
        }
        try {
            database.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                ReportEntity reportData = list.get(i);
                if (reportData != null) {
                    ContentValues values = new ContentValues();
                    values.put("Is_report", 1);
                    int update = database.update("user_book_read_time", values, "Id" + "=?", new String[]{String.valueOf(reportData.Id)});
                    if (update < 0) {
                        return false;
                    }
                }
            }
            database.setTransactionSuccessful();
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        } finally {
            try {
                database.endTransaction();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Sums ReadTime over every entry; an empty list gives 0.
     */
    public long getTotalTime(List<ReadTimeEntity> list) {
        long totalTime = 0;
        for (int i = 0; i < list.size(); i++) {
            totalTime += list.get(i).ReadTime;
        }
        return totalTime;
    }

    /**
     * Joins each entry's toString inside square brackets, separated by commas with none after the
     * last; an empty list gives "[]".
     */
    public String getDataStringFromList(List<ReportEntity> list) {
        StringBuilder dataBuilder = new StringBuilder();
        dataBuilder.append('[');

        int size = list.size();
        for (int i = 0; i < size; i++) {
            dataBuilder.append(list.get(i).toString());
            if (i != size - 1) {
                dataBuilder.append(',');
            }
        }
        dataBuilder.append(']');
        return dataBuilder.toString();
    }
}
