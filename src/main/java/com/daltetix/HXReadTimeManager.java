/*
 * Wraps a reading-time statistics SDK in a process-wide singleton. Static SDK calls pass straight
 * through: setting the application context, deleting stale data, converting anonymous data to a
 * user id, and fetching report data. Per-book recording goes through an SDK instance that
 * setReadTimeConfig builds and releaseReadTimeSDK drops. Before setReadTimeConfig runs, or after a
 * release, flipChapter, flipPage, startRecord and stopRecord do nothing. reportReadTimeData
 * fetches the current user's records and uploads them on a pool thread.
 */
package com.daltetix;

import android.app.Application;

import com.jaltelio.QDReader.component.api.ReadingTimeReportUrl;
import com.jaltelio.QDReader.component.util.ReadTimeDataReportUtil;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.readtimestatisticssdk.ApplicationContext;
import com.ixlefen.readtimestatisticssdk.ReadTimeSDK;
import com.ixlefen.readtimestatisticssdk.entity.ReportEntity;

import java.util.List;

public class HXReadTimeManager {

    /**
     * Created eagerly, so the null check in getInstance only matters if this field is ever
     * cleared.
     */
    private static HXReadTimeManager instance = new HXReadTimeManager();

    public static HXReadTimeManager getInstance() {
        if(instance == null) instance = new HXReadTimeManager();
        return instance;
    }

    /**
     * Null until setReadTimeConfig runs and again after releaseReadTimeSDK; every recording method
     * checks it first.
     */
    private ReadTimeSDK mReadTimeSDK;

    public void setApplicationContext(Application application) {
        ApplicationContext.setApplicationContext(application);
    }

    public void deleteStaleData(int limitDay) {
        ReadTimeSDK.deleteStaleData(limitDay);
    }

    public void reportReadTimeData() {
        // The fetch and upload run on a pool thread, off the caller's thread. The user id is read
        // when the task runs, not when it is submitted.
        ThreadPool.getInstance(0).submit(() -> {
            ReadTimeDataReportUtil.reportReadTimeToService(ReadTimeSDK.getReportData(QDUserManager.getInstance().getQDUserId()),
                    ReadingTimeReportUrl.getReadingTimeReportUrl());
        });
    }

    public void changeAnonymousToNormal(long uid) {
        // Any exception from the conversion is printed and swallowed, so the caller gets no signal
        // that it failed.
        try {
            ReadTimeSDK.changeAnonymousToNormal(uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void flipChapter(long chapterId, int chapterVIP, int unlockStatus, int unlockReason) {
        if(mReadTimeSDK == null) return;
        mReadTimeSDK.flipChapter(chapterId, chapterVIP, unlockStatus, unlockReason);
        // Logged only after the SDK call, so nothing is logged when no SDK instance exists.
        CosXLog.d("ReadTime_report_data", "flipChapter() called with: chapterId = [" + chapterId + "], isVip = [" + chapterVIP + "], unlockStatus = [" + unlockStatus + "], unlockReason = [" + unlockReason + "]");
    }

    public void flipPage() {
        if(mReadTimeSDK == null) return;
        mReadTimeSDK.flipPage();
        CosXLog.d("ReadTime_report_data", "flipPage");
    }

    public void startRecord() {
        if(mReadTimeSDK == null) return;
        mReadTimeSDK.startRecord();
        CosXLog.d("ReadTime_report_data", "startRecord");
    }

    public void stopRecord() {
        if(mReadTimeSDK == null) return;
        mReadTimeSDK.stopRecord();
        CosXLog.d("ReadTime_report_data", "stopRecord");
    }

    public boolean isNullReadTimeSDK() {
        return mReadTimeSDK == null;
    }

    public void releaseReadTimeSDK() {
        mReadTimeSDK = null;
    }

    public void setReadTimeConfig(long bookId, long chapterId, String bookName, int bookType, int chapterVip, int unlockStatus, int unlockReason) {
        // Replaces any earlier instance, so the previous book's session is dropped. The user id is
        // captured now and is not refreshed if the user changes later.
        mReadTimeSDK = new ReadTimeSDK.Builder()
                .userID(QDUserManager.getInstance().getQDUserId())
                .bookID(bookId)
                .bookName(bookName)
                .bookType(bookType)
                .chapterID(chapterId)
                .chapterVIP(chapterVip)
                .unlockStatus(unlockStatus)
                .unlockReason(unlockReason)
                .build();
    }

    /**
     * Unlike reportReadTimeData, this takes the user id from the caller and returns the records
     * without uploading them.
     */
    public List<ReportEntity> getReportData(long qdUserId) {
        return ReadTimeSDK.getReportData(qdUserId);
    }
}
