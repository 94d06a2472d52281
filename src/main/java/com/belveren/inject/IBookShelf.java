/*
 * Gives the comic plugin the host's per-comic state, keyed by comicBookId: shelf membership, the
 * auto-buy flag with a separate flag for whether it has been set, and the last read position.
 */
package com.belveren.inject;

import android.content.Context;

import com.belveren.entity.db.ComicEntity;

/**
 * The host's bookshelf: shelf membership, auto-buy and the last read position of a comic.
 */
public interface IBookShelf {
    boolean isInBookShelf(long comicBookId, Context context);

    void addToShelf(ComicEntity entity, Context context);

    boolean isAutoBuy(long comicBookId, Context context);

    void setAutoBuy(long comicBookId, boolean autoBuy);

    /**
     * Answers whether an auto-buy choice was recorded, which is separate from the value isAutoBuy
     * returns.
     */
    boolean isAutoBuyActionSet(long comicBookId);

    void setAutoBuyAction(long comicBookId, boolean isSet);

    /**
     * The position is passed as a whole. Only the chapter and page order have getters below, and
     * pageOrder is a long here but comes back as an int.
     */
    void saveCurrentPosition(long comicBookId, long chapterId, long pageId, long pageOrder, float percent,
                             int readOffset, String pageKey, int scrolledY, boolean isScrollPart);

    long getLastReadChapter(long comicBookId);

    int getLastReadPageOrder(long comicBookId);
}
