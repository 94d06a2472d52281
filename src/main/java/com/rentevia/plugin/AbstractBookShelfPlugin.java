/*
 * Contract for the bookshelf plugin. Implementations add a book and check whether a book is on the
 * shelf, answering both through a success/failure callback, and also record reading progress,
 * which returns nothing.
 */
package com.rentevia.plugin;

import com.rentevia.Plugin;

public abstract class AbstractBookShelfPlugin extends Plugin {

    public abstract void addToBookShelf(long bookId, BookSelfCallback callback);

    public abstract void isInBookShelf(long bookId, BookSelfCallback callback);

    public abstract void updateReadProgress(long bookId, long chapterId, int progress, int chapterIndex, int chapterOffset, int readTime);

    public interface BookSelfCallback {
        void onSuccess();

        void onFailed();
    }

}
