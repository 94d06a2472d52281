/*
 * Downloads and pages the chapters next to the one being read on a background HandlerThread, so
 * they are ready when the reader turns to them. start picks the previous chapter and up to three
 * following ones. Each helper records the chapter id in mPreChapterList under its lock, then posts
 * a Runnable that builds a QDContentProvider, downloads the chapter and pages either its content
 * or its buy page. Every terminal callback removes the id again, so a chapter is pending at most
 * once at a time. onDestroy clears queued work and the pending list and re-enables the one-time
 * work-plus skip.
 */
package com.jaltelio.QDReader.readerengine.loader;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.jaltelio.QDReader.component.bll.callback.GetChapterContentCallBack;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterContentItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.core.util.BookCheckUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.provider.QDContentProvider;

import java.util.ArrayList;

public class QDChapterPreLoader {
    private static volatile QDChapterPreLoader mInstance = null;
    private ChapterLoadHandlerThread mThread;
    private static final int NEXT_CHAPTER_COUNT = 3;// 当前章节之后预加载的章节数
    /**
     * Ids of chapters whose preload is queued or running; every access synchronizes on the list
     * itself, from the caller's thread and from the download callbacks.
     */
    private ArrayList<Long> mPreChapterList;
    private boolean mIsSkipWorkChapter;

    private Handler mHandler = null;

    private QDChapterPreLoader() {
        if (mThread == null) {
            mThread = new ChapterLoadHandlerThread("ChapterLoadHandlerThread", 10);
            mThread.start();
            mHandler = new Handler(mThread.getLooper(), mThread);
            mPreChapterList = new ArrayList<Long>();
        }
    }

    public static QDChapterPreLoader getInstance() {
        synchronized (QDChapterPreLoader.class) {
            if (mInstance == null) {
                mInstance = new QDChapterPreLoader();
            }
        }
        return mInstance;
    }

    /**
     * width and height go to each provider's init, so paging matches the current page size.
     */
    public void start(long chapterId, long qdBookId, long bookId, int width, int height) {
        int chapterIndex = QDChapterManager.getInstance(qdBookId, true).getChapterIndexByChapterId(chapterId);
        ArrayList<ChapterItem> chapterList = QDChapterManager.getInstance(qdBookId, true).getChapterList();
        if (null != chapterList && chapterList.size() > 0 && chapterIndex < chapterList.size())//防止chapterIndex大于chapterList.size()的情况
        {
            final ChapterItem chapter = chapterList.get(chapterIndex);
            if (chapter == null) {
                return;
            }
            //上一章
            preLoadPrevChapter(chapterIndex, chapterList, qdBookId, width, height);
            //下一章
            if ("0".equals(QDBookManager.getInstance().getBookExtraValue(bookId, "isSkipWorkPlusChapter", "0")) && !mIsSkipWorkChapter) {
                chapterIndex = skipWorkPlusChapter(chapterIndex, chapterList);
                mIsSkipWorkChapter = true;
            }
            preLoadNextChapter(chapterIndex, chapterList, qdBookId, width, height, NEXT_CHAPTER_COUNT);
        }

    }

    /**
     * Does nothing at index 0, which has no previous chapter, or for a null entry; this download
     * never auto-buys.
     */
    private void preLoadPrevChapter(int chapterIndex, ArrayList<ChapterItem> chapterList, final long qdBookId, final int width, final int height) {
        if (chapterIndex - 1 >= 0 && chapterIndex - 1 < chapterList.size()) {
            final ChapterItem chapter = chapterList.get(chapterIndex - 1);
            if (chapter == null) {
                return;
            }
            final long prevChapterId = chapter.ChapterId;

            // The id is claimed before posting, so a second start for the same chapter while the
            // first is still pending posts nothing.
            synchronized (mPreChapterList) {
                if (mPreChapterList.size() > 0 && mPreChapterList.contains(prevChapterId))
                    return;
                mPreChapterList.add(prevChapterId);
            }

            // Runs on the worker thread; a fresh provider is created per task and initialised with
            // the page size before downloading.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    QDContentProvider provider = new QDContentProvider(qdBookId);
                    provider.init(width, height);
                    Logger.d("preload ChapterId:" + prevChapterId);
                    provider.downloadChapterContent(prevChapterId, false, new GetChapterContentCallBack() {

                        // onSuccess, onPaging, onError and onBuy all release the id; onLoading
                        // leaves it pending until one of them follows.
                        @Override
                        public void onSuccess(boolean needAuthorSayDown) {
                            removePreChapter(prevChapterId);
                        }

                        @Override
                        public void onPaging(ChapterContentItem chapterContentItem, long authorSayEndDate) {
                            Logger.d("preload onPaging prevChapterId = " + prevChapterId);
                            provider.doPagingContent(chapterContentItem, prevChapterId, chapter.ChapterName);
                            removePreChapter(prevChapterId);
                        }

                        @Override
                        public void onError(String msg, int code) {
                            removePreChapter(prevChapterId);
                        }

                        @Override
                        public void onLoading() {
                        }

                        @Override
                        public void onBuy(String message, long needAuthorSayDate) {
                            Logger.d("preload onBuy prevChapterId = " + prevChapterId);
                            provider.doPagingBuyContent(message, prevChapterId, chapter.ChapterName);
                            removePreChapter(prevChapterId);
                        }
                    });
                }
            });
        }

    }

    /**
     * The NEXT_CHAPTER_COUNT parameter shadows the constant of the same name. endIndex starts at 1
     * and grows for each non-null chapter reached, so that the check after the loop can tell when
     * the scheduled chapters reach the end of the list.
     */
    private void preLoadNextChapter(final int chapterIndex, ArrayList<ChapterItem> chapterList, final long qdBookId, final int width, final int height, final int NEXT_CHAPTER_COUNT) {
        int endIndex = 1;
        boolean isNextDownloadChapter;
        // A missing BookItem means no auto-buy.
        BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(qdBookId);
        if (bookItem == null) {
            isNextDownloadChapter = false;
        } else {
            isNextDownloadChapter = bookItem.AutoBuyNextChapter;
        }
        final boolean isSettingAutoDownloadNextChapter = isNextDownloadChapter;

        for (int i = 1; i <= NEXT_CHAPTER_COUNT; i++) {
            if (chapterIndex + i < chapterList.size()) {
                final ChapterItem item = chapterList.get(chapterIndex + i);
                if (item == null) {
                    continue;
                }
                endIndex++;
                final long nextChapterId = item.ChapterId;

                synchronized (mPreChapterList) {
                    if (mPreChapterList.size() > 0 && mPreChapterList.contains(nextChapterId))
                        return;
                    mPreChapterList.add(nextChapterId);
                }

                final int index = i;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 只有紧邻的下一章按自动购买设置下载
                        final boolean needAutoBuy = index == 1 ? isSettingAutoDownloadNextChapter : false;
                        QDContentProvider provider = new QDContentProvider(qdBookId);
                        provider.init(width, height);
                        Logger.d("preload ChapterId:" + nextChapterId);
                        provider.downloadChapterContent(nextChapterId, needAutoBuy, new GetChapterContentCallBack() {

                            @Override
                            public void onSuccess(boolean needAuthorSayDown) {
                                removePreChapter(nextChapterId);
                            }

                            @Override
                            public void onPaging(ChapterContentItem chapterContentItem, long authorSayEndDate) {
                                Logger.d("preload onPaging nextChapterId = " + nextChapterId + " CurrentThread = " + Thread.currentThread().getName());
                                provider.doPagingContent(chapterContentItem, nextChapterId, item.ChapterName);
                                removePreChapter(nextChapterId);
                            }

                            @Override
                            public void onError(String msg, int code) {
                                removePreChapter(nextChapterId);
                            }

                            @Override
                            public void onLoading() {
                            }

                            @Override
                            public void onBuy(String message, long needAuthorSayDate) {
                                Logger.d("preload onBuy nextChapterId = " + nextChapterId);
                                provider.doPagingBuyContent(message, nextChapterId, item.ChapterName);
                                removePreChapter(nextChapterId);
                            }
                        });
                    }
                });
            }
        }

        // Example: 10 chapters, index 7. Chapters 8 and 9 are scheduled and index 10 is outside
        // the list, so endIndex = 3 and 7 + 3 = 10, and the book-end step runs. From index 5,
        // endIndex is 4 and 9 != 10, so it does not. A null entry is not counted.
        if (chapterIndex + endIndex == chapterList.size()) {
            QDContentProvider provider = new QDContentProvider(qdBookId);
            provider.doBookEnd();
        }

    }


    /**
     * Returns the last index in the run of chapters starting at the current index that are
     * work-plus by VolumeName or have ChapterId -10000, or the current index itself if that
     * chapter does not match.
     */
    private int skipWorkPlusChapter(int currentChapterIndex, ArrayList<ChapterItem> chapterList) {
        int chapterIndex = currentChapterIndex;
        if (null != chapterList && chapterList.size() > 0) {
            for (int i = currentChapterIndex; i < chapterList.size(); i++) {
                final ChapterItem item = chapterList.get(i);
                if (!BookCheckUtil.isWorkPlusChapter(item.VolumeName) && item.ChapterId != -10000) {
                    break;
                }
                chapterIndex = i;
            }
        }
        return chapterIndex;
    }

    /**
     * Boxes the id to Long so the list removes the matching id by value, not by position.
     */
    private void removePreChapter(long chapterId) {
        synchronized (mPreChapterList) {
            mPreChapterList.remove(Long.valueOf(chapterId));
        }
    }

    /**
     * Removes only Runnables that are still queued; a download already running finishes and its
     * callback removes from the now empty list. The thread keeps running for later start calls.
     */
    public void onDestroy() {
        mIsSkipWorkChapter = false;
        mHandler.removeCallbacksAndMessages(null);
        if (mPreChapterList != null) {
            synchronized (mPreChapterList) {
                mPreChapterList.clear();
            }
        }
    }

    private class ChapterLoadHandlerThread extends HandlerThread
            implements android.os.Handler.Callback {

        public ChapterLoadHandlerThread(String name, int priority) {
            super(name, priority);
        }

        /**
         * Posted Runnables are run by the Handler directly and never reach this callback;
         * returning false leaves any other message to the Handler's default handling.
         */
        @Override
        public boolean handleMessage(Message msg) {
            Logger.d("preload handleMessage CurrentThread = " + Thread.currentThread().getName());
            return false;
        }

    }
}
