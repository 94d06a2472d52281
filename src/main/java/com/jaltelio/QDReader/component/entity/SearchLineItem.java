/*
 * Wraps one line of search results, where ItemType takes one of the ITEM_TYPE values and
 * isShowMore flags a show-more option.
 */
package com.jaltelio.QDReader.component.entity;

/**
 * 搜索结果列表项
 */
public class SearchLineItem
{
    public final static int ITEM_TYPE_TITLE = 0;
    public final static int ITEM_TYPE_BOOKSHELF = 1;
    public final static int ITEM_TYPE_BOOKSTORE = 2;
    public int ItemType;
    public BookShelfItem mBookShelfItem;
    public BookStoreItem mBookStoreItem;
    public SearchTitleItem mSearchTitleItem;
    public boolean isShowMore;
    /**
     * Inner class, so creating one needs an enclosing SearchLineItem instance.
     */
    public class SearchTitleItem{
        public String title;
    }
}
