/*
 * Top-level book detail response that bundles the section beans from this package with the shared
 * UserInfo. The toString override builds a one-line summary of most sections.
 */
package com.daltetix.http.model.bookdetail;

import com.daltetix.http.model.UserInfo;

import java.util.List;

public class BookDetailBean {
    public BookBasicInfo bookInfo;
    public UserInfo userInfo;
    public List<SimilarRecommendInfo> similarRecommendInfo;
    public List<BookListInfo> bookListInfo;
    public BookList2Info bookList2Info;
    public AuthorInfo authorInfo;
    public CommentInfo commentInfo;
    public AdInfo adInfo;
    public RankInfo rankInfo;
    public List<RankInfoBean> rankInfoItem;
    public TicketInfo ticketInfo;
    public RoleInfo roleInfo;
    /**
     * readButton and memberSign share the BookDetailButtonInfo type, so each has its own text,
     * icon and actionType.
     */
    public BookDetailButtonInfo readButton;
    public BookDetailButtonInfo memberSign;

    /**
     * Leaves out userInfo, readButton and memberSign. The nested beans shown here do not override
     * toString, so they print as a class name and hash code, and null sections print as "null".
     */
    @Override
    public String toString() {
        return "BookDetailBean{" +
                ", bookInfo=" + bookInfo +
                ", roleInfo=" + roleInfo +
                ", ticketInfo=" + ticketInfo +
                ", rankInfoItem=" + rankInfoItem +
                ", rankInfo=" + rankInfo +
                ", adInfo=" + adInfo +
                ", commentInfo=" + commentInfo +
                ", authorInfo=" + authorInfo +
                ", bookList2Info=" + bookList2Info +
                ", bookListInfo=" + bookListInfo +
                ", similarRecommendInfo=" + similarRecommendInfo +
                '}';
    }
}
