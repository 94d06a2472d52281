/*
 * Prefetches essence chapter comments for chapters around the one being read, on one background
 * HandlerThread. start() finds the current chapter in QDChapterManager's list and requests
 * comments for it. If it is a VIP chapter not yet downloaded, the next three chapters follow.
 * Otherwise the previous chapter and the next three follow, with the next three optionally moved
 * past a run of work-plus chapters. preLoadEssenceChapterComment posts one API load per chapter
 * id, and mPreChapterList keeps requested ids until onDestroy clears it.
 */
package com.jaltelio.QDReader.readerengine.loader;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.jaltelio.QDReader.component.bll.QDEssenceChapterCommentListEntryLoader;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.core.util.BookCheckUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

/**
 * 精华章评预加载
 */

public class QDEssenceChapterCommentPreLoader {

    private static final int PRELOAD_INTERVAL_MILLS = 30000;
    private static final int NEXT_CHAPTER_COUNT = 3;
    private Handler mHandler = null;
    private static volatile QDEssenceChapterCommentPreLoader mInstance;
    private ChapterCommentLoadHandlerThread mThread;
    /**
     * Ids whose task has started; guarded by synchronizing on the list itself, since the caller
     * thread reads it while the worker writes it.
     */
    private ArrayList<Long> mPreChapterList;
    /**
     * Set after the first work-plus skip so later start() calls do not skip again; onDestroy
     * resets it.
     */
    private boolean mIsSkipWorkChapter;
    private static final String TAG = QDEssenceChapterCommentPreLoader.class.getName();

    private QDEssenceChapterCommentPreLoader() {
        if (mThread == null) {
            mThread = new ChapterCommentLoadHandlerThread("ChapterCommentLoadHandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
            mThread.start();
            mHandler = new Handler(mThread.getLooper(), mThread);
            mPreChapterList = new ArrayList<>();
        }
    }


    private class ChapterCommentLoadHandlerThread extends HandlerThread implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            Logger.e("handleMessage CurrentThread = " + Thread.currentThread().getName());

            return false;
        }

        public ChapterCommentLoadHandlerThread(String name, int priority) {
            super(name, priority);
        }

    }

    public static QDEssenceChapterCommentPreLoader getInstance() {
        synchronized (QDEssenceChapterCommentPreLoader.class) {
            if (mInstance == null) {
                mInstance = new QDEssenceChapterCommentPreLoader();
            }
        }
        return mInstance;
    }

    public void start(long chapterId, long qdBookId, int bookType) {
        int currentChapterIndex = QDChapterManager.getInstance(qdBookId,true).getChapterIndexByChapterId(chapterId);
        ArrayList<ChapterItem> list = QDChapterManager.getInstance(qdBookId, true).getChapterList();

        if (list != null && list.size() > 0) {
            ChapterItem c = list.get(currentChapterIndex);
            if (c != null) {
                preLoadEssenceChapterComment(qdBookId, chapterId);
                // For a VIP chapter that is not downloaded, only the three following chapters are
                // prefetched: no previous chapter and no work-plus skip.
                if (c.IsVip == 1 && (!QDChapterManager.getInstance(qdBookId,true).isChapterDownload(chapterId))) {
                    for (int i = 1; i <= NEXT_CHAPTER_COUNT; i++) {
                        int index = currentChapterIndex + i;
                        if (index < list.size()) {
                            ChapterItem il = list.get(index);
                            if (il != null) {
                                preLoadEssenceChapterComment(qdBookId, il.ChapterId);
                            }
                        }
                    }
                } else {
                    int preIndex = currentChapterIndex - 1;
                    if (preIndex >= 0 && preIndex < list.size()) {
                        ChapterItem il = list.get(preIndex);
                        if (il != null) {
                            preLoadEssenceChapterComment(qdBookId, il.ChapterId);
                        }
                    }

                    // The skip runs only when the book's extra value is "0", which is also the
                    // default, and it has not already run.
                    String isSkip = QDBookManager.getInstance().getBookExtraValue(bookType,
                            "isSkipWorkPlusChapter", "0");
                    if ("0".equals(isSkip) && !mIsSkipWorkChapter) {
                        // The base index moves to the last work-plus chapter of the run, so the
                        // loop below starts at the first normal chapter after it.
                        int index = skipWorkPlusChapter(currentChapterIndex, list);
                        currentChapterIndex = index;
                        mIsSkipWorkChapter = true;
                    }

                    for (int i = 1; i <= 3; i++) {
                        int index = currentChapterIndex + i;
                        if (index < list.size()) {
                            ChapterItem il = list.get(index);
                            if (il != null) {
                                preLoadEssenceChapterComment(qdBookId, il.ChapterId);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns the index just before the first chapter, at or after currentIndex, that is neither
     * work-plus nor id -10000. If chapters 5 and 6 are work-plus and 7 is normal, a start of 5
     * returns 6. If chapter 5 is normal it returns 5. If no normal chapter follows, it returns the
     * last index, so nothing after it is loaded.
     */
    private int skipWorkPlusChapter(int currentIndex, ArrayList<ChapterItem> list) {
        if (list != null && list.size() > 0) {
            int index = currentIndex;
            for (int i = currentIndex; i < list.size(); i++) {
                ChapterItem c = list.get(i);
                if (!BookCheckUtil.isWorkPlusChapter(c.VolumeCode) && c.ChapterId != -10000L) {
                    return index;
                }
                index = i;
            }
            return index;
        }
        return currentIndex;
    }

    private void preLoadEssenceChapterComment(final long qdBookId, final long chapterId) {
        synchronized (mPreChapterList) {
            // Ids stay listed after their request, so once its task has run a chapter is not
            // fetched again until onDestroy.
            if (mPreChapterList.contains(chapterId)) {
                return;
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mPreChapterList) {
                    mPreChapterList.add(chapterId);
                }
                Logger.e(TAG, "preLoadPrevEssenceChapterComment ChapterId:" + chapterId);
                QDEssenceChapterCommentListEntryLoader loader = new QDEssenceChapterCommentListEntryLoader(qdBookId, chapterId);
                loader.loadChapterCommentByApi();
            }
        });
    }

    public void onDestroy() {
        mIsSkipWorkChapter = false;
        // Pending requests are dropped; the worker thread keeps running, so start() can be called
        // again afterwards.
        mHandler.removeCallbacksAndMessages(null);
        if (mPreChapterList != null) {
            synchronized (mPreChapterList) {
                mPreChapterList.clear();
            }
        }
    }
}
