/*
 * Bridges the plugin's bookshelf calls to the host book manager, which holds a BookItem record per
 * book id. Adding a book runs on a pool thread, then shows a success or failure toast. When the
 * context is an Activity, a menu event is also posted on the UI thread. Auto-buy reads fall back
 * to false when no record exists, position reads fall back to 0 or -1, and saveCurrentPosition
 * tags each write with the type "comic".
 */
package com.daltetix.comic2.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.events.QDBaseEvent;
import com.jaltelio.QDReader.component.events.QDMenuEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.belveren.entity.db.ComicEntity;
import com.belveren.inject.IBookShelf;

public class BookShelfImpl implements IBookShelf{


    @Override
    public boolean isInBookShelf(long comicBookId, Context context) {
        return QDBookManager.getInstance().isBookInShelf(comicBookId);
    }

    @Override
    public void addToShelf(final ComicEntity entity, final Context context) {
        // Null entities and non-positive book ids are ignored without showing the user any
        // message.
        if (entity != null && entity.getBookId() > 0){
            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    BookItem item = new BookItem();
                    item.Type = "comic";
                    item.QDBookId = entity.getBookId();
                    // Null or empty text fields are stored as empty strings rather than null.
                    item.Author = TextUtils.isEmpty(entity.getAuthorName()) ? "" : entity.getAuthorName();
                    item.BookName = TextUtils.isEmpty(entity.getBookName()) ? "" : entity.getBookName();

                    item.BookDescription = TextUtils.isEmpty(entity.getDescription()) ? "" : entity.getDescription();

                    item.BookStatus =  TextUtils.isEmpty(entity.getBookStatus()) ? "" : entity.getBookStatus();

                    boolean result = QDBookManager.getInstance().AddBook(item, false, null);
                    if (result) {
                        QDToast.showAtCenter(context, context.getString(R.string.jiaru_shujiachenggong), QDToast.LENGTH_SHORT);
                        // The event is posted only for an Activity context, because runOnUiThread
                        // is what moves the post from the pool thread to the UI thread.
                        if (context instanceof Activity) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    postEvent(new QDMenuEvent(101));
                                }
                            });
                        }
                    } else {
                        QDToast.showAtCenter(context, context.getString(R.string.jiaru_shujiashibai_jianchawangluo), QDToast.LENGTH_SHORT);
                    }

                }
            });
        }
    }

    /**
     * Exceptions thrown while posting are logged and swallowed, so a bus failure does not reach
     * the caller.
     */
    protected void postEvent(QDBaseEvent event) {
        try {
            BusProvider.getInstance().post(event);
        } catch (Exception ex) {
            Logger.exception(ex);
        }
    }

    @Override
    public boolean isAutoBuy(long comicBookId, Context context) {
        BookItem item = QDBookManager.getInstance().getBookByQDBookId(comicBookId);
        return item != null ? item.AutoBuyNextChapter : false;
    }

    @Override
    public void setAutoBuy(long comicBookId, boolean autoBuy) {
        QDBookManager.getInstance().updateBookAutoBugNextChapter(comicBookId, autoBuy);
    }

    @Override
    public boolean isAutoBuyActionSet(long comicBookId) {
        BookItem item = QDBookManager.getInstance().getBookByQDBookId(comicBookId);
        // The "action set" flag is stored as an int, and only 1 counts as set.
        return item != null ? (item.AutoBuyNextChapterSet == 1) : false;
    }

    @Override
    public void setAutoBuyAction(long comicBookId, boolean isSet) {
        QDBookManager.getInstance().updateBookAutoBugNextChapterSet(comicBookId, isSet);
    }

    @Override
    public void saveCurrentPosition(long comicBookId, long chapterId, long pageId, long pageOrder, float percent, int readOffset, String pageKey, int scrolledY, boolean isScrollPart) {
        QDBookManager.getInstance().UpdateBookPosition(comicBookId, chapterId, pageId, pageOrder, percent,
                readOffset, pageKey, scrolledY, isScrollPart, "comic");
    }

    @Override
    public long getLastReadChapter(long comicBookId) {
        // The record's Position field holds the last chapter id; 0 stands for a book with no
        // record.
        BookItem item = QDBookManager.getInstance().getBookByQDBookId(comicBookId);
        if (item == null) {
            return 0;
        } else {
            return item.Position;
        }
    }

    @Override
    public int getLastReadPageOrder(long comicBookId) {
        BookItem item = QDBookManager.getInstance().getBookByQDBookId(comicBookId);
        if (item == null) {
            return -1;
        } else {
            // Position2 is stored as a long and narrowed to int here. The -1 above marks a book
            // with no record, and startComic passes it on unchanged.
            return (int) item.Position2;
        }
    }

}
