/*
 * Downloads queued books one at a time. download adds a book id and its chapter list, and
 * checkNext starts the head of the queue only when no book is in progress. For the current book,
 * every chapter is requested at once, and each per-chapter callback bumps the success or failure
 * count and calls checkNext again. When successes plus failures reach the chapter total, that
 * book's listeners get a book state, the book leaves the queue and the next one starts. Queue data
 * sits under LOCK_DADA and listeners under LOCK_LISTENER; getInstance hands out one shared
 * instance.
 */
package com.daltetix.pages.chapterdownload;

import android.util.Log;
import android.util.LongSparseArray;

import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.ChapterItem;

import java.util.ArrayList;
import java.util.List;

//只负责下载，直到本书下载完才去下载下一本书
public class BookDownloader {
    /**
     * A book gets STATUS_SUCC only when every chapter succeeded; any failure makes it
     * STATUS_FAILED.
     */
    public static final int STATUS_UNDEFINED = -1;
    public static final int STATUS_SUCC = 1;
    public static final int STATUS_FAILED = 2;
    private static final String TAG = "bd";
    private static volatile BookDownloader sInstance;
    private final Object LOCK_LISTENER = new Object();
    private final Object LOCK_DADA = new Object();
    private List<Long> mBookList = new ArrayList<>();
    private LongSparseArray<List<ChapterItem>> mChapterMap = new LongSparseArray<>();
    private List<ChapterItem> mCurrentChapterList = new ArrayList<>();
    private LongSparseArray<List<BookDownloadListener>> mListeners = new LongSparseArray<>();
    /**
     * -1 means no book is in progress; the counters below belong to this book only.
     */
    private long mCurrentBook = -1;
    private int mTotal = 0;
    private int mSucc = 0;
    private int mFail = 0;


    /**
     * Double-checked lazy creation; sInstance is volatile so other threads don't see a partly
     * built object.
     */
    public static BookDownloader getInstance() {
        if (sInstance == null) {
            synchronized (BookDownloader.class) {
                if (sInstance == null) {
                    sInstance = new BookDownloader();
                }
            }
        }
        return sInstance;
    }

    private void checkNext() {
        synchronized (LOCK_DADA) {
            // Example: total 5 with 3 successes and 2 failures gives 5 == 5, so the book ends as
            // STATUS_FAILED with succ 3; with only 4 callbacks in, it returns and waits.
            if (mCurrentBook != -1) {
                if (mTotal != mFail + mSucc) {
                    return;
                } else {
                    notifyBookStateChange(mCurrentBook, mTotal, mSucc
                            , (mTotal == mSucc) ? STATUS_SUCC : STATUS_FAILED);
                    mBookList.remove(mCurrentBook);
                    mChapterMap.remove(mCurrentBook);
                    mCurrentBook = -1;
                }
            }

            if (mBookList.size() < 1) {
                return;
            }
            // The head stays in mBookList while it downloads, so isDownloading also reports the
            // current book.
            mCurrentBook = mBookList.get(0);
            mCurrentChapterList = mChapterMap.get(mCurrentBook);
            downloadBook(mCurrentBook, mCurrentChapterList);
        }
    }

    private void downloadBook(long bookId, List<ChapterItem> list) {
        if (list == null) {
            return;
        }
        mTotal = list.size();
        mSucc = 0;
        mFail = 0;

        // An empty list finishes at once: the nested call sees 0 == 0 + 0 and reports STATUS_SUCC.
        // checkNext already holds LOCK_DADA here, and Java monitors are reentrant, so the nested
        // call doesn't block.
        if (list.isEmpty()) {
            checkNext();
            return;
        }

        for (ChapterItem item : list) {
            MyChapterListener listener = new MyChapterListener(item);
            QDChapterManager.getInstance(bookId, true).downloadChapterContentByBatchOrder(item.ChapterId
                    , false, false, listener);
        }
    }

    public void download(long bookId, List<ChapterItem> list) {
        synchronized (LOCK_DADA) {
            mBookList.add(bookId);
            mChapterMap.put(bookId, list);
        }
        // Called outside the lock; if another book is still in progress, checkNext returns and
        // this book waits its turn.
        checkNext();
    }

    public boolean isDownloading(long qdbookid) {
        synchronized (LOCK_DADA) {
            for (Long item : mBookList) {
                if (item == qdbookid) {
                    return true;
                }
            }
            return false;
        }
    }


    /**
     * A null listener, or a book with no listener list, is ignored.
     */
    public synchronized void removeListener(long bookId, BookDownloadListener listener) {
        synchronized (LOCK_LISTENER) {
            if (listener == null) {
                return;
            }
            List<BookDownloadListener> list = mListeners.get(bookId);
            if (list == null) {
                return;
            }
            list.remove(listener);
        }
    }

    public void addListener(long bookId, BookDownloadListener listener) {
        synchronized (LOCK_LISTENER) {
            if (listener == null) {
                return;
            }
            // Lists are created on first use and kept after the book finishes.
            List<BookDownloadListener> list = mListeners.get(bookId);
            if (list == null) {
                list = new ArrayList<>();
                mListeners.put(bookId, list);
            }

            list.add(listener);
        }
    }

    private void notifyBookStateChange(long bookId, int total, int succ, int status) {
        Log.d(TAG, "BookState: bookId = " + bookId + ",total = " + total + ",succ = " + succ + ",status = " + status);
        synchronized (LOCK_LISTENER) {
            // Listener callbacks run while LOCK_LISTENER is held.
            List<BookDownloadListener> listeners = mListeners.get(bookId);
            if (listeners == null) {
                return;
            }
            for (BookDownloadListener listener : listeners) {
                listener.onBookStateChange(bookId, total, succ, status);
            }
        }
    }

    private void notifyChapterStateChange(long bookId, long chapterId, int total, int succ, int status) {
        Log.d(TAG, "ChapterState: bookId = " + bookId + ",chapterId = " + chapterId + ",total = " + total + ",succ = " + succ + ",status = " + status);
        synchronized (LOCK_LISTENER) {
            List<BookDownloadListener> listeners = mListeners.get(bookId);
            if (listeners == null) {
                return;
            }
            for (BookDownloadListener listener : listeners) {
                listener.onChapterStateChange(bookId, chapterId, total, succ, status);
            }
        }
    }

    private class MyChapterListener extends DownloadChapterListener {
        public MyChapterListener(ChapterItem item) {
            super(item);
        }

        @Override
        public void onSuccess(boolean isChapterPay) {
            // Counts grow with each callback, and the chapter report carries the successes so far,
            // on error too.
            mSucc++;
            notifyChapterStateChange(mCurrentBook, mChapterItem.ChapterId
                    , mTotal, mSucc, STATUS_SUCC);
            checkNext();
        }

        @Override
        public void onError(String errMsg, int retCode) {
            mFail++;
            notifyChapterStateChange(mCurrentBook, mChapterItem.ChapterId
                    , mTotal, mSucc, STATUS_FAILED);
            checkNext();
        }
    }

}
