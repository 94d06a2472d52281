/*
 * Represents one row of the chapter-end extra info table and can be built in two ways: the empty
 * constructor followed by setters, or the Cursor constructor, which reads every column of the
 * current row by name. It shares ten fields, with the same names and types, with
 * ChapterEndExtraAuthorCommentInfo, which has no fields of its own beyond those.
 */
package com.jaltelio.QDReader.component.entity;

import android.database.Cursor;

/**
 * The extra info of a chapter end (an author's comment), stored in the essence_chapterendextrainfo table.
 */
public class EssenceChapterEndExtraInfoEntry {
    private long commentId;
    private long qdBookId;
    private long chapterId;
    private int type;
    private String content;
    private String createTime;
    private long userId;
    private String nickName;
    private String avatar;
    private int likeCount;
    private int isLike;
    private int isOwn;
    private int replyCount;
    private String authorId;

    public EssenceChapterEndExtraInfoEntry() {
    }

    /**
     * Reads the row the cursor currently points at, so the caller must first move the cursor onto
     * a row and still owns it afterwards; this constructor neither moves nor closes it. Each
     * column is looked up by name, so the column order of the query does not matter. A missing
     * column makes getColumnIndex return -1, and the get call that follows then fails.
     */
    public EssenceChapterEndExtraInfoEntry(Cursor cursor) {
        // Fourteen columns are read, one per field, so a column added to the table needs both a
        // field and a line here before it is loaded.
        commentId = cursor.getLong(cursor.getColumnIndex("commentId"));
        qdBookId = cursor.getLong(cursor.getColumnIndex("qdBookId"));
        chapterId = cursor.getLong(cursor.getColumnIndex("chapterId"));
        type = cursor.getInt(cursor.getColumnIndex("type"));
        // getString returns null for a NULL column, so content, createTime, nickName, avatar and
        // authorId may be null; what getLong and getInt return for a NULL column is left to the
        // cursor implementation.
        content = cursor.getString(cursor.getColumnIndex("content"));
        createTime = cursor.getString(cursor.getColumnIndex("createTime"));
        userId = cursor.getLong(cursor.getColumnIndex("userId"));
        nickName = cursor.getString(cursor.getColumnIndex("nickName"));
        avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        likeCount = cursor.getInt(cursor.getColumnIndex("likeCount"));
        isLike = cursor.getInt(cursor.getColumnIndex("isLike"));
        isOwn = cursor.getInt(cursor.getColumnIndex("isOwn"));
        replyCount = cursor.getInt(cursor.getColumnIndex("replyCount"));
        authorId = cursor.getString(cursor.getColumnIndex("authorId"));
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getQdBookId() {
        return qdBookId;
    }

    public void setQdBookId(long qdBookId) {
        this.qdBookId = qdBookId;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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
