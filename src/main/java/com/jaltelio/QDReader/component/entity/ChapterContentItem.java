/*
 * Holds everything loaded for one chapter view: the text, its comment list and count, author
 * material, paragraph comment counts, the chapter's own metadata, and optional end-of-chapter
 * blocks such as a recommendation, an activity, extra author comments, a group and a reminder
 * string. It is a plain mutable holder: a producer fills it through setters and readers take
 * values back through getters. There are no checks, no derived values and no links between fields,
 * so each value is exactly what was last set.
 */
package com.jaltelio.QDReader.component.entity;

import com.jaltelio.QDReader.component.entity.author.AuthorContent;

import java.util.ArrayList;

public class ChapterContentItem {
    private AuthorCommentsInfo authorCommentsInfo;
    private String chapterContent;
    /**
     * Stored separately from commentItems; nothing here keeps it equal to commentItems.size(), so
     * it can hold a total that differs from the number of loaded items.
     */
    private int chapterCommentSize;
    /**
     * Starts as an empty list so getCommentItems returns a list on a fresh object; setCommentItems
     * replaces the reference itself, so setting null makes the getter return null afterwards.
     */
    private ArrayList<ChapterCommentItem> commentItems = new ArrayList<ChapterCommentItem>();
    private AuthorContent authorContent;
    private ParagraphCommentCountListEntry paragraphCommentCountListEntry;
    private ChapterItem chapterItem;
    /**
     * Defaults to true, so comments count as enabled until setChapterCommentEnable(false) is
     * called.
     */
    private boolean isChapterCommentEnable = true; // 是否允许章评
    /**
     * Defaults to false until setBookEnd(true) is called.
     */
    private boolean isBookEnd = false;
    private BookRecommendInfo bookRecommendInfo;
    private ChapterEndActivityItem chapterEndActivityItem;
    private ChapterEndExtraAuthorCommentInfo chapterEndExtraAuthorCommentInfo;
    private BookFriendGroupInfo bookFriendGroupInfo;
    private String memberExpireRemindInfo;

    public boolean isBookEnd() {
        return isBookEnd;
    }

    public void setBookEnd(boolean pBookEnd) {
        isBookEnd = pBookEnd;
    }

    public String getChapterContent() {
        return chapterContent;
    }

    public void setChapterContent(String chapterContent) {
        this.chapterContent = chapterContent;
    }

    public AuthorContent getAuthorContent() {
        return authorContent;
    }

    public void setAuthorContent(AuthorContent authorContent) {
        this.authorContent = authorContent;
    }

    public int getChapterCommentSize() {
        return chapterCommentSize;
    }

    public void setChapterCommentSize(int chapterCommentSize) {
        this.chapterCommentSize = chapterCommentSize;
    }

    /**
     * Returns the live list rather than a copy, so callers that add or remove items change this
     * object's state.
     */
    public ArrayList<ChapterCommentItem> getCommentItems() {
        return commentItems;
    }

    public void setCommentItems(ArrayList<ChapterCommentItem> commentItems) {
        this.commentItems = commentItems;
    }

    public AuthorCommentsInfo getAuthorCommentsInfo() {
        return authorCommentsInfo;
    }

    public void setAuthorCommentsInfo(AuthorCommentsInfo authorCommentsInfo) {
        this.authorCommentsInfo = authorCommentsInfo;
    }

    public ParagraphCommentCountListEntry getParagraphCommentCountListEntry() {
        return paragraphCommentCountListEntry;
    }

    public void setParagraphCommentCountListEntry(ParagraphCommentCountListEntry paragraphCommentCountListEntry) {
        this.paragraphCommentCountListEntry = paragraphCommentCountListEntry;
    }

    public ChapterItem getChapterItem() {
        return chapterItem;
    }

    public void setChapterItem(ChapterItem chapterItem) {
        this.chapterItem = chapterItem;
    }

    public boolean isChapterCommentEnable() {
        return isChapterCommentEnable;
    }

    public void setChapterCommentEnable(boolean chapterCommentEnable) {
        isChapterCommentEnable = chapterCommentEnable;
    }

    public BookRecommendInfo getBookRecommendInfo() {
        return bookRecommendInfo;
    }

    public void setBookRecommendInfo(BookRecommendInfo bookRecommendInfo) {
        this.bookRecommendInfo = bookRecommendInfo;
    }

    public ChapterEndActivityItem getChapterEndActivityItem() {
        return chapterEndActivityItem;
    }

    public void setChapterEndActivityItem(ChapterEndActivityItem chapterEndActivityItem) {
        this.chapterEndActivityItem = chapterEndActivityItem;
    }

    public ChapterEndExtraAuthorCommentInfo getChapterEndExtraAuthorCommentInfo() {
        return chapterEndExtraAuthorCommentInfo;
    }

    public void setChapterEndExtraAuthorCommentInfo(
            ChapterEndExtraAuthorCommentInfo chapterEndExtraAuthorCommentInfo) {
        this.chapterEndExtraAuthorCommentInfo = chapterEndExtraAuthorCommentInfo;
    }

    public BookFriendGroupInfo getBookFriendGroupInfo() {
        return bookFriendGroupInfo;
    }

    public void setBookFriendGroupInfo(BookFriendGroupInfo bookFriendGroupInfo) {
        this.bookFriendGroupInfo = bookFriendGroupInfo;
    }

    public String getMemberExpireRemindInfo() {
        return memberExpireRemindInfo;
    }

    public void setMemberExpireRemindInfo(String memberExpireRemindInfo) {
        this.memberExpireRemindInfo = memberExpireRemindInfo;
    }
}
