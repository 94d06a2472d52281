/*
 * Loads a book's chapter list from the local database on a pool thread and publishes it on the
 * event bus as ChapterLoadEvent, then refreshes it after the book update it requests. Type 1
 * carries a first load, type 2 a reload after a successful update, and type 0 reports failure when
 * no list has been loaded yet. The constructor registers on the bus, so onDestroy must be called
 * to unregister; mChapters, the latest list, decides whether a failure is reported.
 */
package com.daltetix.pages.chapterdownload;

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
import com.daltetix.event.ChapterLoadEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ChapterLoader {

    private static final String TAG = "cl";

    private List<ChapterItem> mChapters;

    private long mBookId;

    private BookItem mBookItem;

    public ChapterLoader(long bookId) {
        mBookId = bookId;
        // Looked up once here; a null book takes the non-epub path everywhere.
        mBookItem = QDBookManager.getInstance().getBookByQDBookId(bookId);
        BusProvider.getInstance().register(this);
    }

    public void load() {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                // Epub (isJingPai) books load only from the epub table and request no update;
                // others post the local list first, then ask for an update whose result returns as
                // BookDownloadEvent code 1.
                if (mBookItem != null && mBookItem.isJingPai()) {
                    loadEpubChapterFromDB();
                } else {
                    loadFromDb(false);
                    QDBookDownloadManager.getInstance().updateBook(mBookId, false, false);
                }
            }
        });
    }

    private void loadEpubChapterFromDB() {
        ArrayList<EpubChapterItem> chapters = QDEpubChapterManager.getInstance(mBookId).getChapters();
        ArrayList<ChapterItem> list = new ArrayList<>();
        // A null epub list posts nothing and keeps mChapters as it was.
        if (chapters != null) {
            list.addAll(chapters);
            mChapters = list;

            BusProvider.getInstance().post(new ChapterLoadEvent(1).setData(list));
        }
    }

    private void loadFromDb(boolean isUpdate) {
        long mBookId = this.mBookId;
        ArrayList<ChapterItem> object = QDChapterManager.getInstance(mBookId, true).getChapterList();
        // An empty local list posts nothing, leaving the screen to wait for the update result.
        if (object == null || object.size() <= 0) {
            return;
        }

        mChapters = DownloadUtil.getDownloadChapters(mBookId, object);
        BusProvider.getInstance().post(new ChapterLoadEvent(isUpdate ? 2 : 1).setData(mChapters));
    }

    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
    }

    /**
     * With no threadMode this runs on the thread that posted the event, so any reload below runs
     * there too. data[0] must be a Long book id and, for code 1, data[1] an Integer result, or the
     * casts throw.
     */
    @Subscribe
    public void handleEvent(final BookDownloadEvent event) {
        if (event.code == 1 && event.getData() != null) {
            Object[] datas = (Object[]) event.getData();
            if ((long) datas[0] != mBookId) {
                return;
            }
            int bookResult = (int) datas[1];
            // 0 reloads (type 2 for database books, type 1 for epub), -20020 stays silent, and
            // other results post type 0 only when no list was loaded before.
            if (bookResult == 0) {
                if (mBookItem != null && mBookItem.isJingPai()) {
                    loadEpubChapterFromDB();
                } else {
                    loadFromDb(true);
                }
            } else if (bookResult != -20020) {
                if (mChapters == null) {
                    // 更新章节列表失败且没有已加载的章节列表
                    BusProvider.getInstance().post(new ChapterLoadEvent(0));
                }
            }
        }
        if (event.code == 2 && event.getData() != null) {
            Object[] data = (Object[]) event.getData();
            if ((long) data[0] != mBookId) {
                return;
            }
            if (mChapters == null) {
                // 更新章节列表失败且没有已加载的章节列表
                BusProvider.getInstance().post(new ChapterLoadEvent(0));
            }
        }
    }

}
