/*
 * Five int rank values for a book, held in BookDetailBean.rankInfo next to the rankInfoItem list.
 */
package com.daltetix.http.model.bookdetail;

public class RankInfo {
    public int hot;
    public int finish;
    public int newBook;
    public int popularity;
    public int potential;
}
