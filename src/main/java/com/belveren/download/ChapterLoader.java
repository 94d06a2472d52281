/*
 * Loads a book's chapter list off the main thread and publishes it as a ChapterLoadEvent on
 * BusProvider. The event type is 1 for a first load, 2 for a reload after a download event, and 0
 * when a download reports failure before anything has loaded. Books missing locally or not
 * isJingPai read the chapter table and then ask QDBookDownloadManager to update the book, while
 * isJingPai books read epub chapters. The constructor registers with the bus, so onDestroy must be
 * called to unregister.
 */
package com.belveren.download;

import androidx.annotation.Nullable;

import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.qdepub.EpubChapterItem;
import com.jaltelio.QDReader.component.events.BookDownloadEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.readerengine.manager.QDEpubChapterManager;
import com.belveren.event.ChapterLoadEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ChapterLoader {

    private static final String TAG = "cl";

    private List<ChapterItem> mChapters;
    private long mBookId;
    @Nullable
    private BookItem mBookItem;


    public ChapterLoader(long bookId) {
        this.mBookId = bookId;
        mBookItem = QDBookManager.getInstance().getBookByQDBookId(bookId);
        BusProvider.getInstance().register(this);
    }

    public void load() {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                // A book not found locally is treated like an ordinary book.
                if (mBookItem == null || !mBookItem.isJingPai()) {
                    loadFromDb(false);
                    QDBookDownloadManager.getInstance().updateBook(mBookId, false, false);
                } else {
                    loadEpubChapterFromDB();
                }
            }
        });

    }

    private void loadEpubChapterFromDB() {
        ArrayList<EpubChapterItem> list = QDEpubChapterManager.getInstance(mBookId).getChapters();
        List<ChapterItem> chapters = new ArrayList<>();
        // A null epub list posts nothing.
        if (list != null) {
            chapters.addAll(list);
            mChapters = chapters;
            BusProvider.getInstance().post(new ChapterLoadEvent(1).setData(chapters));
        }
    }

    private void loadFromDb(boolean isOnProg) {
        ArrayList<ChapterItem> chapters = QDChapterManager.getInstance(mBookId, true).getChapterList();
        // An empty or missing chapter table posts nothing; otherwise the list is passed through
        // DownloadUtil.getDownloadChapters first.
        if (chapters != null && chapters.size() > 0) {
            List<ChapterItem> demoWrappers = DownloadUtil.getDownloadChapters(mBookId, chapters);
            mChapters = demoWrappers;
            int type = 1;
            if (isOnProg) {
                type = 2;
            }
            BusProvider.getInstance().post(new ChapterLoadEvent(type).setData(demoWrappers));
        }
    }


    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
    }


    @Subscribe
    public void handleEvent(BookDownloadEvent event) {

        // Code 1 carries an Object array of a Long book id and an Integer chapter id; events for
        // other books are ignored.
        if (event.code == 1 && event.getData() != null) {
            Object[] values = (Object[]) event.getData();
            Long bookId = (Long) values[0];
            if (bookId != mBookId) {
                return;
            }

            // The cast goes through Integer, so values[1] must be an Integer.
            int chapterId = (int) values[1];

            // A chapter id of 0 triggers a reload, posted with type 2 for ordinary books or type 1
            // for epub books.
            if (chapterId == 0) {
                if (mBookItem != null && mBookItem.isJingPai()) {
                    loadEpubChapterFromDB();
                } else {
                    loadFromDb(true);
                }
            } else if (chapterId == -20020) {
                // no error event for this code
            } else {
                // Other ids post a failure only while no chapter list has been loaded yet.
                if (mChapters == null) {
                    BusProvider.getInstance().post(new ChapterLoadEvent(0));
                }
            }

        }


        // Code 2 posts a failure for this book under the same condition.
        if (event.code == 2) {
            if (event.getData() != null) {
                Object[] values = (Object[]) event.getData();
                Long bookId = (Long) values[0];
                if (bookId != mBookId) {
                    return;
                }
                if (mChapters == null) {
                    BusProvider.getInstance().post(new ChapterLoadEvent(0));
                }
            }

        }
    }

}
