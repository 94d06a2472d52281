/*
 * Loads a book's chapter list for the download screen on a pool thread and hands it back through a
 * ChaptersCallback, marking which chapters already have files on disk and which VIP chapters need
 * buying. One shared instance holds the book id, init flag and callback of the latest request, so
 * a new getChapterList call replaces those for any load still running. When the local list is
 * empty on an init load, it asks QDBookDownloadManager to update the book and waits for
 * updateListFinish on the registered download callback to reload. resolveUnBuyChapter separately
 * rewrites purchase state and prices from a server reply.
 */
package com.daltetix.pages.chapterdownload;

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

/**
 * 下载用到章节列表工具类
 * 1.获取章节列表
 */

public class ChapterInstance implements Handler.Callback {

    private static final String Tag = "ChapterInstance_";
    private static ChapterInstance instance;
    /**
     * Results from getChapters are posted through this handler, so onSuccess and onError run on
     * the handler's thread rather than the pool thread.
     */
    private WeakReferenceHandler handler = new WeakReferenceHandler(this);
    private long mBookId;
    private boolean misInit;
    /**
     * File names from the book's user directory, shared by every load and cleared at its start; a
     * chapter counts as downloaded when its id string is in this list.
     */
    private ArrayList<String> downLoadChapters = new ArrayList<String>();
    private ChaptersCallback mCallback;

    private ChapterInstance() {
    }



    public void setCallback(ChaptersCallback callback) {
        mCallback = callback;
    }

    public static ChapterInstance getInstance() {
        if (instance == null) {
            instance = new ChapterInstance();
        }
        return instance;
    }
    /**
     * Stores the request in the shared fields before loading; the callback set here also receives
     * errors from updateListFinish. isInit true means an empty local list triggers a book update
     * instead of an immediate onError.
     */
    public void getChapterList(final long bookId, final boolean isInit, ChaptersCallback callBack) {
        mBookId = bookId;
        mCallback = callBack;
        misInit = isInit;
        getChapters(misInit);
    }

    private void getChapters(final boolean isInit) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                downLoadChapters.clear();

                final ArrayList<ChapterItem> tempList = new ArrayList<ChapterItem>();
                ArrayList<ChapterItem> object = QDChapterManager.getInstance(mBookId, true).getChapterList();
                if (object == null || object.size() == 0) {
                    // On an init load the reply comes later through updateListFinish, so nothing
                    // is posted to the callback here.
                    if (isInit) {
                        QDBookDownloadManager.getInstance().updateBook(mBookId, false, false);
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(mCallback != null)
                                    mCallback.onError();
                            }
                        });
                    }
                    return;
                }
                int size = object.size();
                File bookDir = new File(QDPath.getBookUserPath(mBookId, QDUserManager.getInstance().getQDUserId()));
                if (bookDir.exists()) {
                    String[] files = bookDir.list();
                    if (files != null) {
                        for (String fileName : files) {
                            // Stripping .cc and .qd lets a file such as 1024.qd match chapter id
                            // 1024 below; replace removes every occurrence of the text, not only a
                            // suffix.
                            fileName = fileName.replace(".cc", "")
                                            .replace(".qd", "");

                            downLoadChapters.add(fileName);
                        }
                    }
                }
                for (int i = 0; i < size; i++) {
                    ChapterItem info = object.get(i);
                    // Items are changed in place, so the chapter objects from QDChapterManager get
                    // isDownLoad and needBuy set; this loop only sets needBuy to true, for IsVip
                    // 1, and never clears it.
                    info.isDownLoad = downLoadChapters.contains(String.valueOf(info.ChapterId));
                    if(info.IsVip == 1) {
                        info.needBuy = true;
                    }
                    // Chapters with id -10000 are left out of the result but still get their flags
                    // set.
                    if(info.ChapterId != -10000) {
                        tempList.add(info);
                    }
                }
                // tempList is filled completely before this post, so the callback always gets the
                // whole filtered list.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mCallback != null)
                            mCallback.onSuccess(tempList);
                    }
                });
            }
        };
        ThreadPool.getInstance(0).submit(task);
    }

    /**
     * Registers the download callback whose updateListFinish resumes an init load; unRegist with
     * the same context undoes it.
     */
    public void regist(Context context) {
        mQDBookDownloadCallback.regist(context);
    }
    public void unRegist(Context context) {
        mQDBookDownloadCallback.unRegist(context);
    }
    private QDBookDownloadCallback mQDBookDownloadCallback = new QDBookDownloadCallback() {
        @Override
        protected void beginDownLoad(long bookId) {

        }

        @Override
        protected void downLoadChapterList(long bookId, int index) {
        }

        @Override
        protected void downLoadFinish(long bookId) {


        }

        @Override
        protected void downloadError(long bookId, int error, String errorMsg) {

        }

        @Override
        protected void updateListFinish(long bookId, int errorCode) {
            // Update results for any book other than the one last requested are ignored.
            if (bookId != mBookId) return;
            // Unlike getChapters, onError here is called directly, on the thread that delivers
            // updateListFinish, not through the handler.
            if (errorCode == 0) {
                // Reloads without the init flag, so a still-empty list reports an error instead of
                // asking for another update.
                getChapters(false);
            } else if (errorCode != -20020) {
                // -20020 不提示
                if(mCallback != null)
                    mCallback.onError();
            }
        }

    };

    /**
     * Returns false for every message; the handler is only used for post.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public interface ChaptersCallback {
        void onSuccess(ArrayList<ChapterItem> chapterItems);
        void onError();
    }

    /**
     * Parses the server reply into unbought and already-bought maps keyed by chapter id, then
     * updates chapterItems in place.
     */
    public void resolveUnBuyChapter(long bookId, String result, ArrayList<ChapterItem> chapterItems) {
        Logger.d(Tag + "resolveUnBuyChapter:" + System.currentTimeMillis());
        QDJsonReaderUnBuyChapterListJackson jsonReaderUnBuyChapterListJackson = new QDJsonReaderUnBuyChapterListJackson();
        jsonReaderUnBuyChapterListJackson.parse(result);
        LongSparseArray<ChapterItem> unBuyChapterLongList = jsonReaderUnBuyChapterListJackson.getUnbuyChapterList();
        LongSparseArray<ChapterItem> alreadBuyChapterLongList = jsonReaderUnBuyChapterListJackson.getAlreadyBuyChapterLongList();

        // Runs only when the unbought map exists and the list is non-empty; otherwise chapterItems
        // keep their current needBuy and Price.
        if (unBuyChapterLongList != null && chapterItems.size() > 0) {
            for (int j = 0; j < chapterItems.size(); j++) {
                ChapterItem cItem = chapterItems.get(j);
                ChapterItem unBuyItem = unBuyChapterLongList.get(cItem.ChapterId); //取得unbuy数据
                ChapterItem alritem = alreadBuyChapterLongList.get(cItem.ChapterId);
                // A chapter absent from the unbought map gets needBuy false, whatever IsVip set
                // earlier.
                if (unBuyItem != null) {
                    cItem.needBuy = unBuyItem.needBuy;//reader中的章节是否需要购买
                    cItem.Price = unBuyItem.Price; //需要购买章节的价格
                } else {
                    cItem.needBuy = false;
                }
                // An already-bought entry's price wins over the unbought price because it is
                // applied second.
                if (alritem != null) {
                    cItem.Price = alritem.Price; //需要购买章节的价格
                }
            }
        }
        Logger.d(Tag + "resolveUnBuyChapter-RETURN:" + System.currentTimeMillis());
    }
}
