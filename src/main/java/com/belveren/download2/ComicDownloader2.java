package com.belveren.download2;

import android.os.Handler;
import android.os.HandlerThread;

import com.belveren.entity.net.ComicChapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The comic downloader: queues chapters of a book and downloads their pages one chapter at a time.
 * Every call runs on one worker thread of its own, in the order made; the listeners hear each
 * book's and chapter's state (1 waiting, 2 downloading, 3 stopped, 4 error, 5 done) on that
 * thread.
 */
public class ComicDownloader2 {
    private static ComicDownloader2 sInstance;

    private final Handler mWorkHandler;
    private final DownloadDelegate mDelegate;

    private ComicDownloader2() {
        HandlerThread thread = new HandlerThread("comic-download");
        thread.start();
        mWorkHandler = new Handler(thread.getLooper());
        mDelegate = new DownloadDelegate(mWorkHandler);
    }

    public static synchronized ComicDownloader2 getInstance() {
        if (sInstance == null) {
            sInstance = new ComicDownloader2();
        }
        return sInstance;
    }

    public void addListener(DownloadListener listener) {
        mDelegate.addListener(listener);
    }

    public void removeListener(DownloadListener listener) {
        mDelegate.removeListener(listener);
    }

    /**
     * Queues the chapters of a book. With reDownload set, chapters stored before lose their pages
     * and are fetched again.
     */
    public void download(final long bookId, final String bookName, final long cpId, final long cpBookId,
                         List<ComicChapter> chapters, final boolean reDownload, final DownloadListener listener) {
        final List<InputChapterWrap> wraps = new ArrayList<>(chapters.size());
        for (ComicChapter chapter : chapters) {
            wraps.add(InputChapterWrap.from(chapter));
        }
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mDelegate.download(bookId, bookName, cpId, cpBookId, wraps, listener);
                if (reDownload) {
                    for (InputChapterWrap wrap : wraps) {
                        mDelegate.reDownload(bookId, wrap.chapterId);
                    }
                }
            }
        });
    }

    public void pause(final long bookId) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mDelegate.pause(bookId);
            }
        });
    }

    public void retry(final long bookId) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mDelegate.retry(bookId);
            }
        });
    }

    public void delete(final long bookId) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mDelegate.delete(bookId);
            }
        });
    }
}
