/*
 * Holds one recommended book's display data as plain mutable fields, each read and set through a
 * paired accessor. The only logic is the male-channel check. Fields start at Java defaults (null
 * or 0), except channelType, so reading a field that was never set gives null or 0 rather than an
 * error.
 */
package com.daltetix.pages.recommend.bean;

import java.util.List;

public class RecommendBookInfoV2 {

    private long bookId;
    private String bookName;
    private String shortTagStr;
    private String description;
    private String wordsCountStr;
    private String bookStatus;
    /**
     * setTag stores the given list reference as it is, and getTag returns that same reference, so
     * changes made through either side are seen by both.
     */
    private List<String> tag;
    private String reason;
    private String rankName;
    private int isDel;
    private int rankNum;
    private int form;
    /**
     * Starting at -1 rather than Java's default 0 keeps a channel that was never set apart from
     * any real value a caller sets.
     */
    private int channelType = -1;//男女频，unknow

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getShortTagStr() {
        return shortTagStr;
    }

    public void setShortTagStr(String shortTagStr) {
        this.shortTagStr = shortTagStr;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWordsCountStr() {
        return wordsCountStr;
    }

    public void setWordsCountStr(String wordsCountStr) {
        this.wordsCountStr = wordsCountStr;
    }

    public String getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(String bookStatus) {
        this.bookStatus = bookStatus;
    }

    public List<String> getTag() {
        return tag;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public int getRankNum() {
        return rankNum;
    }

    public void setRankNum(int rankNum) {
        this.rankNum = rankNum;
    }

    public int getForm() {
        return form;
    }

    public void setForm(int form) {
        this.form = form;
    }

    /**
     * Only channelType 1 gives true. The default -1 and every other value, such as 0 or 2, give
     * false, so an unset channel never counts here.
     */
    public boolean isMaleChannelTypeBook() {
        return channelType == 1;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    /**
     * Kept as a plain int with no boolean conversion, so callers compare the number themselves.
     */
    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }
}
