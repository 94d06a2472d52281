/*
 * One book-list entry in BookDetailBean.bookListInfo. Unlike BookList2Item, its id is an int and
 * its creator id is a String.
 */
package com.daltetix.http.model.bookdetail;

import java.util.List;

public class BookListInfo {
    public int id;
    public String name;//书单名称
    public String userId;//创建人guid
    public String nickName;//创建人昵称
    public int collectCount;//收藏数量
    public int bookCount;//书籍数量
    public String recommendation;//“也同类书单：”每个的第三本（“某某的还有XXX、YYY、ZZZ”）
    public List<Long> bookId;//封面书籍id列表
}
