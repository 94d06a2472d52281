/*
 * Holds one recommended-book record: owner and book ids, name, description, status, reason, a
 * recommendation info string, form, channel type, date and tags. Tags can be set directly as a
 * list, or carried as two parallel comma-separated strings (names and ids) that getTag turns into
 * RecommendTagInfo objects when no list is present. The long constructor fills every field except
 * the tag list.
 */
package com.daltetix.pages.recommend.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecommendBookInfo {
    private Long id;
    private long userId;
    private int type;
    private long bookId;
    private String bookName;
    private String description;
    private String bookStatus;
    private String reason;
    private String intelliRecomInfoStr;
    private int form;
    /**
     * Starts at -1, so a record built with the no-argument constructor is not treated as channel
     * type 1 until setChannelType changes it.
     */
    private int channelType = -1;
    private Date date;
    private List<RecommendTagInfo> tag;
    /**
     * Comma-separated tag names; entry i pairs with entry i of _innerTagIds to form one tag.
     */
    private String _innerTags;
    private String _innerTagIds;

    public RecommendBookInfo() {
    }

    public RecommendBookInfo(Long id, long userId, int type, long bookId, String bookName, String description, String bookStatus, String reason,
                             String intelliRecomInfoStr, int form, int channelType, Date date, String _innerTags, String _innerTagIds) {
        this.id = id;
        this.userId = userId;
        this.type = type;
        this.bookId = bookId;
        this.bookName = bookName;
        this.description = description;
        this.bookStatus = bookStatus;
        this.reason = reason;
        this.intelliRecomInfoStr = intelliRecomInfoStr;
        this.form = form;
        this.channelType = channelType;
        this.date = date;
        this._innerTags = _innerTags;
        this._innerTagIds = _innerTagIds;
    }

    public void setTag(List<RecommendTagInfo> tag) {
        this.tag = tag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(String bookStatus) {
        this.bookStatus = bookStatus;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getIntelliRecomInfoStr() {
        return intelliRecomInfoStr;
    }

    public void setIntelliRecomInfoStr(String intelliRecomInfoStr) {
        this.intelliRecomInfoStr = intelliRecomInfoStr;
    }

    public int getForm() {
        return form;
    }

    public void setForm(int form) {
        this.form = form;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * True only when channelType equals 1; the default -1 and any other value give false.
     */
    public boolean isMaleChannelTypeBook() {
        return channelType == 1;
    }

    /**
     * Builds the list lazily: if tag is null or empty, a new list is stored and, when both inner
     * strings are non-empty, filled by splitting them and pairing by position. Example: names
     * "a,b" with ids "7,9" give (7,"a") and (9,"b"). A non-empty result is kept and returned on
     * later calls; an empty one is rebuilt on each call.
     */
    public List<RecommendTagInfo> getTag() {
        if (tag == null || tag.size() == 0) {
            tag = new ArrayList<>();
            if (!TextUtils.isEmpty(_innerTags) && !TextUtils.isEmpty(_innerTagIds)) {
                String[] tags = _innerTags.split(",");
                String[] tagIds = _innerTagIds.split(",");
                // The loop counts names, so the id string must hold at least as many entries, each
                // a valid long, or parsing stops with an exception.
                for (int i = 0; i < tags.length; i++) {
                    tag.add(new RecommendTagInfo(Long.parseLong(tagIds[i]), tags[i]));
                }
            }
        }
        return tag;
    }

    public String get_innerTags() {
        return _innerTags;
    }

    public void set_innerTags(String _innerTags) {
        this._innerTags = _innerTags;
    }

    public String get_innerTagIds() {
        return _innerTagIds;
    }

    public void set_innerTagIds(String _innerTagIds) {
        this._innerTagIds = _innerTagIds;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }
}
