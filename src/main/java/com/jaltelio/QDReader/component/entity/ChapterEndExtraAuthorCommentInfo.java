/*
 * Carries an author comment for display at a chapter end, with the same identity, author and
 * counter fields as EssenceChapterEndExtraInfoEntry but without its book id, chapter id, content
 * and creation time. A caller fills it setter by setter from such an entry. Every field is a plain
 * value with no checks or derived state.
 */
package com.jaltelio.QDReader.component.entity;

/**
 * The author's comment shown at the end of a chapter, copied from its stored entry.
 */
public class ChapterEndExtraAuthorCommentInfo {
    private long commentId;
    private int type;
    private long userId;
    private String nickName;
    private String avatar;
    private int likeCount;
    /**
     * isLike and isOwn are ints rather than booleans, with the same types the stored entry uses,
     * so copying needs no conversion; the class attaches no meaning to any particular value.
     */
    private int isLike;
    private int isOwn;
    private int replyCount;
    /**
     * authorId is a String while userId is a long, again the same types as the stored entry's
     * fields.
     */
    private String authorId;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsOwn() {
        return isOwn;
    }

    public void setIsOwn(int isOwn) {
        this.isOwn = isOwn;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }
}
