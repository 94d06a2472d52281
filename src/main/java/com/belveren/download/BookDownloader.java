/*
 * Runs queued book downloads one book at a time through a process-wide singleton. download appends
 * a book and its chapter list. Whenever no book is in progress, checkNext takes the head of the
 * queue and starts one chapter request per chapter. Each chapter callback counts a success or
 * failure, notifies that book's listeners and calls checkNext again; once every chapter has
 * answered, checkNext reports the book result, drops the book and starts the next. LOCK_DADA
 * guards the queue and chapter map, and LOCK_LISTENER guards the per-book listener lists.
 */
package com.belveren.download;

import android.util.Log;
import android.util.LongSparseArray;

import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.ChapterItem;

import java.util.ArrayList;
import java.util.List;

public class BookDownloader {

    public static final int STATUS_SUCC = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_UNDEFINED = -1;
    private final Object LOCK_LISTENER = new Object();
    private final Object LOCK_DADA = new Object();

    private static volatile BookDownloader sInstance = null;
    private static final String TAG = "bd";

    private List<Long> mBookList = new ArrayList<>();
    private LongSparseArray<List<ChapterItem>> mChapterMap = new LongSparseArray<>();

    private List<ChapterItem> mCurrentChapterList = new ArrayList<>();

    private LongSparseArray<List<BookDownloadListener>> mListeners = new LongSparseArray<>();
    /**
     * A value of -1 means no book is in progress.
     */
    private long mCurrentBook = -1;

    /**
     * These counters cover only the current book; downloadBook resets them for each book.
     */
    private int mTotal = 0;
    private int mSucc = 0;
    private int mFail = 0;


    public static BookDownloader getInstance() {

        // This is double-checked locking; volatile on sInstance makes the fully built instance
        // visible to threads that skip the lock.
        if (sInstance == null) {
            synchronized (BookDownloader.class) {
                if (sInstance == null) {
                    sInstance = new BookDownloader();
                }
            }
        }

        return sInstance;

    }

    //----------------------------------------------------------------------------------------------------//
    // Download
    //----------------------------------------------------------------------------------------------------//

    private void checkNext() {

        synchronized (LOCK_DADA) {

            if (mCurrentBook != -1) {

                // Chapters are still outstanding, so the current book stays in progress and
                // nothing new starts.
                if (mTotal == (mFail + mSucc)) {
                } else {
                    return;
                }

                // The book counts as succeeded only if every chapter did: a total of 5 with 4
                // successes and 1 failure reports STATUS_FAILED.
                notifyBookStateChange(mCurrentBook, mTotal, mSucc, mTotal == mSucc ? STATUS_SUCC : STATUS_FAILED);


                // The long argument is boxed, so this removes the book id by value, not by index.
                mBookList.remove(mCurrentBook);

                mChapterMap.remove(mCurrentBook);

                mCurrentBook = -1;
            }


            if (mBookList.size() < 1) {
                return;
            }

            mCurrentBook = mBookList.get(0);

            mCurrentChapterList = mChapterMap.get(mCurrentBook);

            // This runs while holding LOCK_DADA; Java locks are reentrant, so a chapter callback
            // that fires on this same thread can call checkNext again.
            downloadBook(mCurrentBook, mCurrentChapterList);
        }

    }

    private class MyChapterListener extends DownloadChapterListener {

        public MyChapterListener(ChapterItem chapterItem) {
            super(chapterItem);
        }

        @Override
        public void onSuccess(boolean isSpecialProvider) {
            mSucc++;
            notifyChapterStateChange(mCurrentBook, mChapterItem.ChapterId, mTotal, mSucc, STATUS_SUCC);
            checkNext();
        }

        @Override
        public void onError(final String errorInfo, final int code) {
            mFail++;
            notifyChapterStateChange(mCurrentBook, mChapterItem.ChapterId, mTotal, mSucc, STATUS_FAILED);
            checkNext();
        }

    }

    private void downloadBook(long bookId, List<ChapterItem> list) {
        if (list == null) {
            return;
        }

        mTotal = list.size();
        mSucc = 0;
        mFail = 0;

        // An empty list gives a total of 0, so checkNext sees 0 == 0 + 0, reports the book as
        // succeeded and moves on.
        if (list.isEmpty()) {
            checkNext();
            return;
        }

        for (ChapterItem te : list) {

            MyChapterListener myListener = new MyChapterListener(te);
            QDChapterManager.getInstance(bookId, true).downloadChapterContentByBatchOrder(te.ChapterId, false, false, myListener);
        }
    }

    public void download(long bookId, List<ChapterItem> list) {
        synchronized (LOCK_DADA) {
            mBookList.add(bookId);
            mChapterMap.put(bookId, list);
        }
        // This call is outside the lock; if another book is in progress, checkNext returns at once
        // and this book waits in the queue.
        checkNext();
    }

    public boolean isDownloading(long bookId) {

        synchronized (LOCK_DADA) {

            boolean isDownloading = false;

            // A book stays in mBookList until all its chapters have answered, so this is true for
            // both queued and running books; the Long is unboxed for the comparison.
            for (Long l : mBookList) {
                if (l == bookId) {
                    isDownloading = true;
                    break;
                }
            }

            return isDownloading;
        }

    }


    //----------------------------------------------------------------------------------------------------//
    // Listener
    //----------------------------------------------------------------------------------------------------//

    public synchronized void removeListener(long bookId, BookDownloadListener l) {
        synchronized (LOCK_LISTENER) {

            if (l == null) {
                return;
            }

            List<BookDownloadListener> list = mListeners.get(bookId);
            if (list == null) {
                return;
            }

            list.remove(l);

        }


    }

    public void addListener(long bookId, BookDownloadListener l) {
        synchronized (LOCK_LISTENER) {

            if (l == null) {
                return;
            }

            // Lists are created on the first add; the same listener added twice is kept twice and
            // notified twice.
            List<BookDownloadListener> list = mListeners.get(bookId);
            if (list == null) {
                list = new ArrayList<>();
                mListeners.put(bookId, list);
            }

            list.add(l);

        }
    }


    private void notifyChapterStateChange(long bookId, long chapterId, int total, int success, int status) {

        Log.d(TAG, "ChapterState: bookId = " + bookId + ",chapterId = " + chapterId + ",total = " + total + ",succ = " + success + ",status = " + status);

        synchronized (LOCK_LISTENER) {
            List<BookDownloadListener> list = mListeners.get(bookId);
            if (list == null) {
                return;
            }

            // Listeners run on the thread that reported the chapter or book, while LOCK_LISTENER
            // is held.
            for (BookDownloadListener l : list) {
                l.onChapterStateChange(bookId, chapterId, total, success, status);
            }

        }

    }

    private void notifyBookStateChange(long bookId, int total, int success, int status) {

        Log.d(TAG, "BookState: bookId = " + bookId + ",total = " + total + ",succ = " + success + ",status = " + status);

        synchronized (LOCK_LISTENER) {
            List<BookDownloadListener> list = mListeners.get(bookId);
            if (list == null) {
                return;
            }

            for (BookDownloadListener l : list) {
                l.onBookStateChange(bookId, total, success, status);
            }

        }

    }


}
