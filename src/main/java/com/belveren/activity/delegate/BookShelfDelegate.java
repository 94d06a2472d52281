/*
 * Static pass-throughs to the bookshelf implementation from PluginManager, covering shelf
 * membership, auto-buy state and the saved reading position. Every method forwards its arguments
 * unchanged and returns the implementation's result, so what happens for an unknown comic id is
 * decided there.
 */
package com.belveren.activity.delegate;

import android.content.Context;

import com.belveren.entity.db.ComicEntity;
import com.belveren.manager.PluginManager;

public class BookShelfDelegate {


    public static boolean isInBookShelf(long comicId, Context context) {
        return PluginManager.getInstance().getBookShelfImpl().isInBookShelf(comicId, context);
    }

    public static void addToShelf(ComicEntity comicEntiy, Context context) {
        PluginManager.getInstance().getBookShelfImpl().addToShelf(comicEntiy, context);
    }

    public static boolean isAutoBuy(long comicId, Context context) {
        return PluginManager.getInstance().getBookShelfImpl().isAutoBuy(comicId, context);
    }

    /**
     * Unlike isAutoBuy, this takes no Context and forwards only the id and the flag.
     */
    public static void setAutoBuy(long comicId, boolean isAutoBuy) {
        PluginManager.getInstance().getBookShelfImpl().setAutoBuy(comicId, isAutoBuy);
    }

    /**
     * Forwards all nine position values in the same order. Several are plain longs, so swapped
     * arguments would still compile, and the order must match the implementation's signature.
     */
    public static void saveCurrentPosition(long comicId, long chapterId, long currentPagePosition, long currentChapterIndex, float currentPageWords, int totalPage, String chapterName, int scrollY, boolean chapterAuthAll) {
        PluginManager.getInstance().getBookShelfImpl().saveCurrentPosition(comicId, chapterId, currentPagePosition, currentChapterIndex, currentPageWords, totalPage, chapterName, scrollY, chapterAuthAll);
    }

    /**
     * 获取上次记录的章节的id
     */
    public static long getLastReadChapter(long comicId) {
        return PluginManager.getInstance().getBookShelfImpl().getLastReadChapter(comicId);
    }

    public static int getLastReadPageOrder(long comicId) {
        return PluginManager.getInstance().getBookShelfImpl().getLastReadPageOrder(comicId);
    }

    /**
     * The public name differs from the implementation method it calls, isAutoBuyActionSet.
     */
    public static boolean isSetAutoBuyAction(long comicId) {
        return PluginManager.getInstance().getBookShelfImpl().isAutoBuyActionSet(comicId);
    }

    public static void setAutoBuyAction(long comicId,boolean isAutoBuy) {
        PluginManager.getInstance().getBookShelfImpl().setAutoBuyAction(comicId, isAutoBuy);
    }
}
