package com.daltetix.util;

/**
 * The counts of the last bookshelf list that a shelf screen built: all items, the books and the
 * comics among them. One instance for the process.
 */
public class BookShelfInfo {
    private static final BookShelfInfo INSTANCE = new BookShelfInfo();

    private int mAllNum;
    private int mAllBookNum;
    private int mAllComicNum;

    private BookShelfInfo() {
    }

    public static BookShelfInfo getInstance() {
        return INSTANCE;
    }

    public void setAllNum(int allNum) {
        mAllNum = allNum;
    }

    public void setAllBookNum(int allBookNum) {
        mAllBookNum = allBookNum;
    }

    public void setAllComicNum(int allComicNum) {
        mAllComicNum = allComicNum;
    }
}
