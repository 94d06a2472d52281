/*
 * Gson maps a ranking recommendation: recommend text, two rank names and the list of books in that
 * rank, read from the bookList array.
 */
package com.daltetix.gsonobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WelfareAdRank {
    @SerializedName("recommend")
    public String recommend;
    @SerializedName("rankCNName")
    public String rankCNName;
    @SerializedName("rankName")
    public String rankName;
    @SerializedName("bookList")
    public List<BookListBean> bookList;

    /**
     * Static nested, so Gson can build each list entry on its own; each holds just a book name and
     * book id as strings.
     */
    public static class BookListBean {
        @SerializedName("bookName")
        public String bookName;
        @SerializedName("bookId")
        public String bookId;
    }
}
