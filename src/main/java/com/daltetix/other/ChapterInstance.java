/*
 * Loads a book's chapter list on a pool thread, marks which chapters have local files and which
 * are VIP, and posts the result to one ChaptersCallback through the handler. A single lazily
 * created instance keeps the last requested book id, callback and init flag, so each
 * getChapterList call retargets any load still pending. If the stored list is empty on an init
 * call, the download manager is asked to update the book. The registered download callback then
 * reloads when that book's list update succeeds. resolveUnBuyChapter merges purchase state parsed
 * from JSON into a list it is given.
 */
package com.daltetix.other;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.collection.LongSparseArray;

import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.json.QDJsonReaderUnBuyChapterListJackson;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.daltetix.login.user.QDUserManager;

import java.io.File;
import java.util.ArrayList;

public class ChapterInstance implements Handler.Callback {
    private static final String Tag = "ChapterInstance_";
    /**
     * Results are posted through this handler instead of being called from the pool thread.
     * handleMessage does nothing, so only post is used.
     */
    private WeakReferenceHandler handler = new WeakReferenceHandler(this);
    private long mBookId;
    private static ChapterInstance instance;
    private ChaptersCallback mCallback;
    private boolean misInit;
    /**
     * Holds chapter ids taken from the file names in the book's user directory. It is shared and
     * is cleared at the start of every load.
     */
    private ArrayList<String> downLoadChapters = new ArrayList<>();
    private QDBookDownloadCallback mQDBookDownloadCallback = new QDBookDownloadCallback() {
        @Override
        protected void beginDownLoad(long bookId) {

        }

        @Override
        protected void downloadError(long bookId, int ErrorCode, String des) {
        }

        @Override
        protected void downLoadFinish(long bookId) {
        }

        @Override
        protected void downLoadChapterList(long bookId, int ErrorCode) {

        }

        // Events for other books are ignored. Code 0 reloads with the init flag off, so a second
        // empty list reports onError instead of requesting another update. Code -20020 is silent
        // and every other code reports onError.
        @Override
        protected void updateListFinish(long bookId, int ErrorCode) {

            if (bookId != mBookId) {
                return;
            }

            if (ErrorCode == 0) {
                getChapters(false);
            } else if (ErrorCode != -20020) {
                mCallback.onError();
            }
        }

    };

    private ChapterInstance() {
    }

    public static ChapterInstance getInstance() {
        if (instance == null) {
            instance = new ChapterInstance();
        }
        return instance;
    }

    /**
     * The book, callback and flag are stored on the shared instance, so the update path that runs
     * later reads these same values.
     */
    public void getChapterList(long bookId, boolean isInit, ChaptersCallback callback) {

        this.mBookId = bookId;
        this.mCallback = callback;
        this.misInit = isInit;

        getChapters(misInit);

    }

    private void getChapters(final boolean isInit) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                downLoadChapters.clear();

                final ArrayList<ChapterItem> tempList = new ArrayList<>();

                ArrayList<ChapterItem> chapterItems = QDChapterManager.getInstance(mBookId, true).getChapterList();

                if (chapterItems != null && chapterItems.size() != 0) {

                    int len = chapterItems.size();

                    // Strips the extensions from each name: for example, 12345.qd or 12345.cc
                    // becomes "12345", which is matched against ChapterId as a decimal string.
                    File chpaterDir = new File(QDPath.getBookUserPath(mBookId, QDUserManager.getInstance().getQDUserId()));
                    if (chpaterDir.exists()) {
                        String[] chapterNames = chpaterDir.list();
                        // list() can return null even when the directory exists, so that case is
                        // skipped.
                        if (chapterNames != null) {
                            for (String name : chapterNames) {
                                name = name.replace(".cc", "");
                                name = name.replace(".qd", "");
                                downLoadChapters.add(name);
                            }
                        }
                    }

                    ChapterItem chapterItem;
                    for (int i = 0; i < len; i++) {
                        chapterItem = chapterItems.get(i);
                        chapterItem.isDownLoad = downLoadChapters.contains(String.valueOf(chapterItem.ChapterId));
                        // Only sets needBuy to true here. resolveUnBuyChapter may set it back to
                        // false later.
                        if (chapterItem.IsVip == 1) {
                            chapterItem.needBuy = true;
                        }

                        if (chapterItem.ChapterId != -10000L) {
                            tempList.add(chapterItem);
                        }
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onSuccess(tempList);
                        }
                    });

                } else {
                    // On init the empty list triggers a book update, and the outcome comes back
                    // through updateListFinish instead of the callback.
                    if (isInit) {
                        QDBookDownloadManager.getInstance().updateBook(mBookId, false, false);

                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCallback.onError();
                            }
                        });

                    }

                }
            }
        };
        ThreadPool.getInstance(0).submit(runnable);
    }

    /**
     * Must be called before an init load for updateListFinish to receive the result of the update.
     */
    public void regist(Context context) {
        mQDBookDownloadCallback.regist(context);
    }

    public void unRegist(Context context) {
        mQDBookDownloadCallback.unRegist(context);
    }

    @Override
    public boolean handleMessage(Message msg) {

        return false;

    }

    public interface ChaptersCallback {
        void onSuccess(ArrayList<ChapterItem> chapterItems);

        void onError();
    }

    /**
     * Items found in the unbuy set take needBuy and Price from it, and all other items get needBuy
     * false. An entry in the already-bought set then overrides Price. Nothing changes when the
     * unbuy set is null or the list is empty.
     */
    public void resolveUnBuyChapter(long bookId, String chapterJson, ArrayList<ChapterItem> list) {
        Logger.d(Tag + "resolveUnBuyChapter:" + String.valueOf(System.currentTimeMillis()));

        QDJsonReaderUnBuyChapterListJackson reaerUnBuyChapterList = new QDJsonReaderUnBuyChapterListJackson();

        reaerUnBuyChapterList.parse(chapterJson);

        LongSparseArray<ChapterItem> unbuyChapterList = reaerUnBuyChapterList.getUnbuyChapterList();

        LongSparseArray<ChapterItem> alreadyBuyChapterLongList = reaerUnBuyChapterList.getAlreadyBuyChapterLongList();


        if (unbuyChapterList != null && list.size() > 0) {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                ChapterItem chapter = list.get(i);

                ChapterItem chapterItem = unbuyChapterList.get(chapter.ChapterId);
                ChapterItem chapterItem1 = alreadyBuyChapterLongList.get(chapter.ChapterId);

                if (chapterItem != null) {
                    chapter.needBuy = chapterItem.needBuy;
                    chapter.Price = chapterItem.Price;
                } else {
                    chapter.needBuy = false;
                }

                if (chapterItem1 != null) {
                    chapter.Price = chapterItem1.Price;
                }
            }
        }
        Logger.d(Tag + "resolveUnBuyChapter-RETURN:" + String.valueOf(System.currentTimeMillis()));
    }


}
