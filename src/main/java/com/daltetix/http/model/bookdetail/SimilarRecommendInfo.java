/*
 * One similar-book recommendation. Book and author ids are longs, next to an int intelligent field
 * and a recommendation info string.
 */
package com.daltetix.http.model.bookdetail;

public class SimilarRecommendInfo {
    public long bookId;
    public String bookName;
    public long authorId;
    public String authorName;
    public String type;
    public int intelligent;
    public String intelliRecomInfoStr;
}
