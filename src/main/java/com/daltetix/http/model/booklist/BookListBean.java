/*
 * Carries one page of book-list results: the items plus the paging values total, pageSize, isLast
 * and pageIndex. It has no logic of its own.
 */
package com.daltetix.http.model.booklist;

import com.daltetix.http.model.bookdetail.BookList2Info;

import java.util.List;

public class BookListBean {
    public List<BookList2Info.BookList2Item> items;
    public int total;
    public int pageSize;
    public int isLast;
    public String pageIndex;

}
