/*
 * Groups five sections of data (book, fans, roles, comments and recommendations) into one
 * container, each reached through its own getter and setter pair. Every field starts null and
 * stays null until set, so a caller reading a section must handle it being absent.
 */
package com.jaltelio.QDReader.component.entity.bookend;

public class BookEndResponse {
    private BookInfo bookInfo;
    private CommentInfoResponse commentInfo;
    private FansInfo fansInfo;
    private RecommendInfoResponse recommendInfo;
    private RoleInfoResponse roleInfo;

    public BookInfo getBookInfo() {
        return this.bookInfo;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public FansInfo getFansInfo() {
        return this.fansInfo;
    }

    public void setFansInfo(FansInfo fansInfo) {
        this.fansInfo = fansInfo;
    }

    public RoleInfoResponse getRoleInfo() {
        return this.roleInfo;
    }

    public void setRoleInfo(RoleInfoResponse roleInfo) {
        this.roleInfo = roleInfo;
    }

    public CommentInfoResponse getCommentInfo() {
        return this.commentInfo;
    }

    public void setCommentInfo(CommentInfoResponse commentInfo) {
        this.commentInfo = commentInfo;
    }

    public RecommendInfoResponse getRecommendInfo() {
        return this.recommendInfo;
    }

    public void setRecommendInfo(RecommendInfoResponse recommendInfo) {
        this.recommendInfo = recommendInfo;
    }

    /**
     * Builds a debug string by concatenation, so each section prints through its own toString and
     * an unset one appears as "null"; the printed order differs from the field order.
     */
    public String toString() {
        return "BookEndResponse{bookInfo=" + this.bookInfo + ", fansInfo=" + this.fansInfo + ", roleInfo=" + this.roleInfo + ", commentInfo=" + this.commentInfo + ", recommendInfo=" + this.recommendInfo + '}';
    }
}
