/*
 * Holds one comment as Gson reads it, with getters only: ids, an author flag, a nickname, avatar
 * and pendant URLs, the content, and several member and level figures. Flags such as isAuthor,
 * better, changeNameColor and isYearMember are ints, not booleans, so a missing key reads as 0.
 */
package com.jaltelio.QDReader.component.entity.bookend;

/**
 * A comment shown on the book-end page.
 */
public class CommentInfo {
    private String commentId;
    private int type;
    /**
     * userId is a long while commentId and authorId are strings, so the two string ids are
     * compared with equals.
     */
    private long userId;
    private String authorId;
    private int isAuthor;
    private String nickName;
    private String avatar;
    private String pendantUrl;
    private String content;
    private int better;
    private int changeNameColor;
    private int memberType;
    private int isYearMember;
    private int expLevel;
    private int fansLevel;

    public String getCommentId() {
        return commentId;
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public int getIsAuthor() {
        return isAuthor;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPendantUrl() {
        return pendantUrl;
    }

    public String getContent() {
        return content;
    }

    public int getBetter() {
        return better;
    }

    public int getChangeNameColor() {
        return changeNameColor;
    }

    public int getMemberType() {
        return memberType;
    }

    public int getIsYearMember() {
        return isYearMember;
    }

    public int getExpLevel() {
        return expLevel;
    }

    public int getFansLevel() {
        return fansLevel;
    }
}
