/*
 * Holds one recommended book's ids, text, form, date and tags, and builds a tag list from two
 * joined strings. Tags are kept in two forms. One is a pair of comma-joined strings, names and
 * ids, given to the full constructor or the setters. The other is a list of RecommendTagInfo,
 * which getTag builds from those strings when the list is null or empty. The field channelType
 * starts at -1 and is read only by isMaleChannelTypeBook.
 */
package com.belveren.recommend.bean;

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
    private Date date;

    // 连结后的标签ID串
    private String _innerTagIds;

    // 连结后的标签名称串
    private String _innerTags;

    /**
     * Starts at -1, so isMaleChannelTypeBook stays false until this becomes exactly 1.
     */
    private int channelType = -1;

    public RecommendBookInfo(){

    }

    /**
     * The last two arguments go to the joined strings: tags is the names and tagIds is the ids.
     * The tag list is left null, so the first getTag call builds it from them.
     */
    public RecommendBookInfo(Long id, long userId, int type, long bookId, String bookName, String description, String bookStatus, String reason, String intelliRecomInfoStr, int form, Date date,String tags,String tagIds){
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
        this.date = date;
        this._innerTags = tags;
        this._innerTagIds = tagIds;
    }

    public void setTag(List<RecommendTagInfo> tag) {
        this.tag = tag;
    }

    /**
     * Cached result of getTag, or a list given through setTag. An empty list counts as not built
     * and is rebuilt on the next getTag call.
     */
    private List<RecommendTagInfo> tag;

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

    public boolean isMaleChannelTypeBook(){
        return this.channelType == 1;
    }

    /**
     * Pairs entries by position. For example, _innerTags "a,b" and _innerTagIds "7,9" give
     * [(7,"a"), (9,"b")]. The loop runs over the names, so the ids string needs at least as many
     * entries, and each id must parse as a long or Long.parseLong throws. If either string is
     * empty or null, the result is an empty list, which is built again on every call. The returned
     * list is the cached field itself, so a caller's changes to it persist.
     */
    public List<RecommendTagInfo> getTag(){
        if (null == tag || tag.size() == 0) {
            // This also replaces an empty list that came from setTag, so an empty list set from
            // outside never survives a getTag call.
            tag = new ArrayList<>();
            if (!TextUtils.isEmpty(_innerTags) && !TextUtils.isEmpty(_innerTagIds)) {
                String[] datas = _innerTags.split(",");
                String[] ids = _innerTagIds.split(",");
                for (int i = 0; i < datas.length; i++){
                    tag.add(new RecommendTagInfo(Long.parseLong(ids[i]),datas[i]));
                }
            }
        }
        return  tag;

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
}
