/*
 * Supports the listening feature: click debouncing, book purchase checks, saving the last chapter
 * per book through the DAO session, loading speaker settings, finding neighbouring chapters,
 * checking limited-free status, padding time digits, closing the notification and floating window,
 * and building a stop-event map. Chapter lookups go through the chapter manager for the given
 * bookId, and the chapter record is keyed by bookId. The speaker settings live in one row keyed 0.
 * lastClickTime is the only shared state, and isFastClick guards it by being static synchronized,
 * which locks on the class object.
 */
package com.daltetix.tts.util;

import android.content.Context;

import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.daltetix.tts.floatwindow.FloatWindowControler;
import com.daltetix.tts.greendao.DaoSession;
import com.daltetix.tts.notification.NotificationUtils;
import com.daltetix.tts.object.TTSChapterRecord;
import com.daltetix.tts.object.TTSSpeakerEntity;

import java.util.HashMap;

public class TTSStateUtils {
    /**
     * Time of the last accepted click, in milliseconds; it starts at 0.
     */
    private static long lastClickTime;

    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // A click within 1000 ms of the last accepted one returns true without updating the stamp,
        // so a burst is timed from its first click. A negative gap, from the clock moving back, is
        // accepted and resets the stamp.
        if ((time - lastClickTime) >= 0 && (time - lastClickTime) < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean checkBookState(long bookId) {
        BookItem localBook = QDBookManager.getInstance().getBookByQDBookId(bookId);
        // && binds tighter than ||, so the result is true when no local book is found, or when
        // AutoBuyNextChapterSet is 1 and the book is not whole-sale.
        if (localBook == null || localBook.AutoBuyNextChapterSet == 1 && (!localBook.isWholeSale())) {
            return true;
        }
        return false;
    }

    public static long getChapterFromDao(DaoSession daoSession, long bookId) {
        TTSChapterRecord ttsChapterRecord = daoSession.getTTSChapterRecordDao().load(bookId);
        if(ttsChapterRecord != null){
            return ttsChapterRecord.getMChapterId();
        }
        // -1 means no chapter has been saved for this book.
        return -1;
    }

    public static void updateChapterIntoDao(DaoSession daoSession, long bookId, long chapterId) {
        // This is load-then-update-or-insert, so each book has at most one record, but the steps
        // are not atomic.
        TTSChapterRecord ttsChapterRecord = daoSession.getTTSChapterRecordDao().load(bookId);
        if (ttsChapterRecord != null) {
            ttsChapterRecord.setMChapterId(chapterId);
            daoSession.getTTSChapterRecordDao().update(ttsChapterRecord);
        } else {
            ttsChapterRecord = new TTSChapterRecord(bookId, chapterId);
            daoSession.getTTSChapterRecordDao().insert(ttsChapterRecord);
        }
    }

    public static TTSSpeakerEntity getTTSSpeakerEntity(DaoSession daoSession) {
        // The settings are a single row with key 0; if it is missing, it is created with
        // constructor values 5, 0, 1 and then returned.
        TTSSpeakerEntity ttsSpeakerEntity = daoSession.getTTSSpeakerEntityDao().load(0L);
        if (ttsSpeakerEntity == null) {
            ttsSpeakerEntity = new TTSSpeakerEntity(0L, 5, 0, 1);
            daoSession.getTTSSpeakerEntityDao().insert(ttsSpeakerEntity);
        }
        return ttsSpeakerEntity;
    }

    public static long getNextChapter(long bookId, long chapterId) {
        int index = QDChapterManager.getInstance(bookId).getChapterIndexByChapterId(chapterId);
        // The last chapter (index count - 1) has no next chapter, so -1 is returned.
        if (index < QDChapterManager.getInstance(bookId).getChaptersCount() - 1) {
            return QDChapterManager.getInstance(bookId).getChapterIdByIndex(index + 1);
        }
        return -1;
    }

    public static long getPreChapter(long bookId, long chapterId) {
        int index = QDChapterManager.getInstance(bookId).getChapterIndexByChapterId(chapterId);
        if (index > 0) {
            long preChapterId = QDChapterManager.getInstance(bookId).getChapterIdByIndex(index - 1);
            // A previous id of -10000 is reported as -1, the same as having no previous chapter.
            if (preChapterId == -10000) {
                return -1;
            } else {
                return preChapterId;
            }
        }
        return -1;
    }

    public static boolean isLimitFree(long bookId) {
        QDChapterManager qdChapterManager = QDChapterManager.getInstance(bookId, true);
        boolean isLimitFree = true;

        // The result is false when the book is not limited-free, has already expired, or expires
        // within the next 60 seconds. For example, an expiry 30 s from now gives false.
        if (!qdChapterManager.isLimitedFree()) {
            isLimitFree = false;
        } else if (qdChapterManager.getLimitFreeExpiredTime() < System.currentTimeMillis()) {
            isLimitFree = false;
        } else if (Math.abs(qdChapterManager.getLimitFreeExpiredTime() - System.currentTimeMillis()) <= 60 * 1000) {
            isLimitFree = false;
        }
        return isLimitFree;
    }

    public static String timeFormat(int time) {
        String retStr = "";
        // Pads 0 to 9 to two digits, so 7 gives "07"; negatives and values of 10 or more are
        // unchanged, so -3 gives "-3".
        if (time >= 0 && time < 10) {
            retStr = "0" + Integer.toString(time);
        } else {
            retStr = "" + time;
        }
        return retStr;
    }

    public static void closeNotification(final Context mContext) {
        NotificationUtils.cancelAudioNotification(mContext);
        // The window dismissal is handed to setPendingTask as a Runnable rather than called
        // directly.
        FloatWindowControler.setPendingTask(new Runnable() {
            @Override
            public void run() {
                FloatWindowControler.dismissWindowNotShowAgain(mContext);
            }
        });
    }

    public static HashMap<String, Object> setStopHashMap(String text, int number) {
        // The initial capacity is sized for the two entries put below.
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("TTSSynthesizeText", text);
        hashMap.put("TTSNumber", number);
        return hashMap;
    }
}
