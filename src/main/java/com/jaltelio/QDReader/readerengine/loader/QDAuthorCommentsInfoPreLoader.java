/*
 * Picks which chapters around the one being read should have their author comment info preloaded,
 * and passes each chosen chapter id to preLoadAuthorCommentsInfo. A lazily created singleton owns
 * a dedicated HandlerThread with a Handler on its looper, a pending-id list and a one-time skip
 * flag that onDestroy resets. For a VIP chapter that is not downloaded, only the following
 * chapters are chosen. Otherwise the previous chapter is chosen too. When the book's
 * isSkipWorkPlusChapter extra reads "0", the first call after creation or onDestroy starts the
 * forward scan after a run of work-plus chapters.
 */
package com.jaltelio.QDReader.readerengine.loader;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.core.util.BookCheckUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

public class QDAuthorCommentsInfoPreLoader {
    private static final String TAG = QDAuthorCommentsInfoPreLoader.class.getName();
    /**
     * Created once under the class lock in getInstance; volatile so the reference published there
     * is visible to other threads.
     */
    private static volatile QDAuthorCommentsInfoPreLoader mInstance = null;
    private AuthorCommentsInfoLoadHandlerThread mThread;
    private static final int NEXT_CHAPTER_COUNT = 3;// 当前章节之后预加载的章节数
    private static final int PRELOAD_INTERVAL_MILLS = 30000;
    private ArrayList<Long> mPreChapterList;
    private boolean mIsSkipWorkChapter;

    private Handler mHandler = null;

    /**
     * mThread is always null at this point, so the block runs once per instance; the thread is
     * started before the Handler is built because getLooper needs a started thread to hand back
     * its looper.
     */
    private QDAuthorCommentsInfoPreLoader() {
        if (mThread == null) {
            mThread = new AuthorCommentsInfoLoadHandlerThread("AuthorCommentsInfoLoadHandlerThread", 10);
            mThread.start();
            mHandler = new Handler(mThread.getLooper(), mThread);
            mPreChapterList = new ArrayList<Long>();
        }
    }

    public static QDAuthorCommentsInfoPreLoader getInstance() {
        synchronized (QDAuthorCommentsInfoPreLoader.class) {
            if (mInstance == null) {
                mInstance = new QDAuthorCommentsInfoPreLoader();
            }
        }
        return mInstance;
    }

    /**
     * chapterId is resolved to an index in the book's chapter list; bookId is only used to read
     * the isSkipWorkPlusChapter extra.
     */
    public void start(long chapterId, long qdBookId, int bookId) {
        int chapterIndex = QDChapterManager.getInstance(qdBookId, true).getChapterIndexByChapterId(chapterId);
        ArrayList<ChapterItem> chapterList = QDChapterManager.getInstance(qdBookId, true).getChapterList();
        if (null != chapterList && chapterList.size() > 0) {
            final ChapterItem chapter = chapterList.get(chapterIndex);
            if (chapter == null) {
                return;
            }

            preLoadAuthorCommentsInfo(qdBookId, chapterId);

            // Example with NEXT_CHAPTER_COUNT 3, current index 4 and 6 chapters: index 5 is
            // chosen, while 6 and 7 fall outside the list and are skipped.
            if (chapter.IsVip == 1 && !QDChapterManager.getInstance(qdBookId, true).isChapterDownload(chapterId)) {
                for (int i = 1; i <= NEXT_CHAPTER_COUNT; i++) {
                    if (chapterIndex + i < chapterList.size()) {
                        final ChapterItem item = chapterList.get(chapterIndex + i);
                        if (item == null) {
                            continue;
                        }

                        preLoadAuthorCommentsInfo(qdBookId, item.ChapterId);
                    }
                }
            } else {
                if (chapterIndex - 1 >= 0 && chapterIndex - 1 < chapterList.size()) {
                    final ChapterItem item = chapterList.get(chapterIndex - 1);
                    if (item != null) {
                        preLoadAuthorCommentsInfo(qdBookId, item.ChapterId);
                    }
                }
                // mIsSkipWorkChapter makes this skip happen once until onDestroy; later calls scan
                // forward from the chapter index as given.
                if ("0".equals(QDBookManager.getInstance().getBookExtraValue(bookId, "isSkipWorkPlusChapter", "0")) && !mIsSkipWorkChapter) {
                    chapterIndex = skipWorkPlusChapter(chapterIndex, chapterList);
                    mIsSkipWorkChapter = true;
                }
                for (int i = 1; i <= NEXT_CHAPTER_COUNT; i++) {
                    if (chapterIndex + i < chapterList.size()) {
                        final ChapterItem item = chapterList.get(chapterIndex + i);
                        if (item == null) {
                            continue;
                        }
                        preLoadAuthorCommentsInfo(qdBookId, item.ChapterId);
                    }
                }
            }
        }
    }

    private void preLoadAuthorCommentsInfo(long qdBookId, long chapterId) {
    }

    /**
     * Walks forward from the current index while chapters are work-plus by VolumeCode or have
     * ChapterId -10000, and returns the last such index. Example: current 5, chapters 5-7 match
     * and 8 does not, so 7 is returned and the next loop starts at 8. If chapter 5 itself does not
     * match, 5 is returned unchanged.
     */
    private int skipWorkPlusChapter(int currentChapterIndex, ArrayList<ChapterItem> chapterList) {
        int chapterIndex = currentChapterIndex;
        if (null != chapterList && chapterList.size() > 0) {
            for (int i = currentChapterIndex; i < chapterList.size(); i++) {
                final ChapterItem item = chapterList.get(i);
                if (!BookCheckUtil.isWorkPlusChapter(item.VolumeCode) && item.ChapterId != -10000) {
                    break;
                }
                chapterIndex = i;
            }
        }
        return chapterIndex;
    }

    /**
     * Drops queued messages and callbacks on the worker Handler but leaves the thread running, so
     * the singleton can serve later start calls.
     */
    public void onDestroy() {
        mIsSkipWorkChapter = false;
        mHandler.removeCallbacksAndMessages(null);
        if (mPreChapterList != null)
            mPreChapterList.clear();
    }

    private class AuthorCommentsInfoLoadHandlerThread extends HandlerThread implements Handler.Callback {
        public AuthorCommentsInfoLoadHandlerThread(String name, int priority) {
            super(name, priority);
        }

        /**
         * Returning false lets the Handler fall through to its own handleMessage.
         */
        @Override
        public boolean handleMessage(Message msg) {
            Logger.e("handleMessage CurrentThread = " + Thread.currentThread().getName());
            return false;
        }
    }
}
