/*
 * Book-list section of BookDetailBean. It holds a total and entries, and each entry stores cover
 * book ids rather than full book objects.
 */
package com.daltetix.http.model.bookdetail;

import java.util.List;

public class BookList2Info {
    /**
     * total is separate from items, and nothing here keeps it equal to items.size().
     */
    public int total;
    public List<BookList2Item> items;

    public static class BookList2Item {

        public long id;
        public String bookListName;
        public String recommend;
        public long ownerId;
        public String ownerName;
        public int bookCount;
        public int collectCount;
        public List<Long> coverBookIdList;
    }
}
