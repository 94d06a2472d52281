/*
 * Process-wide singleton that creates one instance of each host-side service (account, shelf,
 * router, statistics, toast, reader settings). When PluginManager is not yet initialised, it hands
 * that same set of instances to it. The two shorter startComic overloads look up the saved chapter
 * and page for a book through the shelf service, then call the four-argument form.
 */
package com.daltetix.comic2;

import android.content.Context;

import com.daltetix.comic2.impl.AccountImp;
import com.daltetix.comic2.impl.BookShelfImpl;
import com.daltetix.comic2.impl.ReaderSettingImpl;
import com.daltetix.comic2.impl.RouterImpl;
import com.daltetix.comic2.impl.StatisticImpl;
import com.daltetix.comic2.impl.ToastImpl;
import com.belveren.entity.net.ComicChapter;
import com.belveren.inject.IAccount;
import com.belveren.inject.IBookShelf;
import com.belveren.inject.IReaderSetting;
import com.belveren.inject.IRouter;
import com.belveren.inject.IStatistic;
import com.belveren.inject.IToast;
import com.belveren.manager.PluginManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ComicHelper {

    /**
     * Volatile so that a thread that sees a non-null value in the unlocked first check also sees
     * the fields the constructor set.
     */
    private static volatile ComicHelper sInstance;
    private IAccount mAccountImpl;
    private IBookShelf mBookShelfImpl;
    private IRouter mRouterImpl;
    private IStatistic mStatisticImpl;
    private IToast mToastImpl;
    private IReaderSetting mReaderSettingImpl;

    private ComicHelper(){
        mAccountImpl = new AccountImp();
        mBookShelfImpl = new BookShelfImpl();
        mRouterImpl = new RouterImpl();
        mStatisticImpl = new StatisticImpl();
        mToastImpl = new ToastImpl();
        mReaderSettingImpl = new ReaderSettingImpl();
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two racing threads from each creating one.
     */
    public static ComicHelper getInstance(){
        if (sInstance == null) {
            synchronized (ComicHelper.class) {
                if (sInstance == null) {
                    sInstance = new ComicHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Resumes from the shelf record. If the book has no record, the shelf service returns chapter
     * 0 and page order -1, and those are passed on unchanged.
     */
    public void startComic(Context activity, long comicBookId) {
        long lastReadChapter = mBookShelfImpl.getLastReadChapter(comicBookId);
        int lastReadPageOrder = mBookShelfImpl.getLastReadPageOrder(comicBookId);
        startComic(activity, comicBookId, lastReadChapter, lastReadPageOrder);
    }

    public void startComic(Context activity, long comicBookId, long chapterId) {
        long lastReadChapter = mBookShelfImpl.getLastReadChapter(comicBookId);
        // The saved page is kept only when the requested chapter is the saved one. With chapter 42
        // saved at page 7, opening 42 resumes at 7, while opening 43 starts at 0.
        int lastReadPageOrder = lastReadChapter == chapterId ? mBookShelfImpl.getLastReadPageOrder(comicBookId) : 0;
        startComic(activity, comicBookId, chapterId, lastReadPageOrder);
    }

    public void startComic(Context activity, long comicBookId, long chapterId, int pageOrder){
    }


    /**
     * Sorts the given list in place by ascending chapter order and returns the same list, with
     * null entries placed first: orders [3, null, 1] become [null, 1, 3]. Collections.sort is
     * stable, so chapters with equal order keep their relative positions.
     */
    public List<ComicChapter> sortChapterList(List<ComicChapter> mChapterItems) {
        Comparator<ComicChapter> comparator = new Comparator<ComicChapter>() {
            @Override
            public int compare(ComicChapter itemL, ComicChapter itemR) {
                int ret = 0;
                if (itemL == null && itemR == null) {
                    ret = 0;
                } else if (itemL != null && itemR != null) {
                    if (itemL.getChapterOrder() > itemR.getChapterOrder()) {
                        ret = 1;
                    } else if (itemL.getChapterOrder() < itemR.getChapterOrder()) {
                        ret = -1;
                    } else {
                        ret = 0;
                    }
                } else if (itemL != null) {
                    ret = 1;
                } else {
                    ret = -1;
                }
                return ret;
            }
        };
        Collections.sort(mChapterItems, comparator);
        return mChapterItems;
    }

    /**
     * Passes the instances built in the constructor, so the plugin works with the same service
     * objects as this helper; once the manager reports it is initialised, further calls have no
     * effect.
     */
    public void checkInitPlugin(Context context){
        if (!PluginManager.getInstance().isInit()){
            PluginManager.getInstance().init(context, mAccountImpl, mBookShelfImpl, mRouterImpl, mStatisticImpl, mToastImpl, mReaderSettingImpl);
        }
    }

}
