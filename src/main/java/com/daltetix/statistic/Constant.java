/*
 * Statistics constants: PageId holds numeric page ids, and Page holds short string codes for
 * screens such as the comic reader, shelf, book detail and the directories.
 */
package com.daltetix.statistic;

public class Constant {

    public static class PageId {
        public static final int DETAIL = 10001;
        public static final int BOOK_END = 10002;
        public static final int BOOK_SHELF = 10003;
    }

    public static class Page {
        public static final String COMIC_READ = "CB";
        public static final String BOOK_SHELF = "A";
        public static final String BOOK_DETAIL = "BD";
        public static final String READ = "B";
        public static final String COMIC_DIRECTORY = "CJ";
        public static final String DIRECTORY = "J";
    }
}
