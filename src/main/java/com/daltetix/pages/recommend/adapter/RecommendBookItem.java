/*
 * A single list row for the recommendation adapters: a fixed type code set in the constructor,
 * plus optional payloads that each row type reads from. The old adapter reads recommendBookInfo
 * for book rows and msgType for message rows. The new adapter's holders receive the whole item.
 * Form and message codes share the class with the type codes, but they are compared only against
 * the matching getters.
 */
package com.daltetix.pages.recommend.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.daltetix.pages.recommend.bean.RecommendBookInfo;
import com.daltetix.pages.recommend.bean.RecommendBookInfoV2;
import com.daltetix.pages.recommend.bean.RecommendBooks;

import java.util.List;

public class RecommendBookItem implements MultiItemEntity {
    /**
     * The row type codes run from 1 to 6 and are used both as MultiItemEntity types and as
     * RecyclerView view types.
     */
    public static final int TYPE_TOP = 1;
    public static final int TYPE_RECOMMEND = 2;
    public static final int TYPE_MSG = 3;
    public static final int TYPE_RECOMMEND_TOP = 4;
    public static final int TYPE_RECOMMEND_BOTTOM = 5;
    public static final int TYPE_MSG_TITLE = 6;

    public static final int FORM_PUBLISHED = 1;//已发布
    public static final int FORM_ORIGINAL = -1;//自定义原创书籍

    /**
     * Message codes start at 101, so they stay apart from the row type codes even though both are
     * plain ints.
     */
    public static final int MSG_VIEWED = 101; //已阅读到该处
    public static final int MSG_SHOW_ALL = 102; //已显示全部内容

    private RecommendBookInfo recommendBookInfo;
    private RecommendBookInfoV2 recommendBookInfoV2;
    private List<RecommendBookInfoV2> recommendBookInfoV2List;
    private RecommendBooks recommendBooks;
    /**
     * Fixed at construction with no setter, so a row cannot change its type after it is created.
     */
    private int type;
    public String md5Key;
    public  String message;

    public String getMesssage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Only meaningful for TYPE_MSG rows; it defaults to 0, which matches neither message code, so
     * the text and statistics for that row are skipped.
     */
    private int msgType;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int type) {
        this.msgType = type;
    }

    public String getMd5Key() {
        return md5Key;
    }

    public void setMd5Key(String md5Key) {
        this.md5Key = md5Key;
    }

    public RecommendBooks getRecommendBooks() {
        return recommendBooks;
    }

    public void setRecommendBooks(RecommendBooks recommendBooks) {
        this.recommendBooks = recommendBooks;
    }

    public List<RecommendBookInfoV2> getRecommendBookInfoV2List() {
        return recommendBookInfoV2List;
    }

    public void setRecommendBookInfoV2List(List<RecommendBookInfoV2> recommendBookInfoV2List) {
        this.recommendBookInfoV2List = recommendBookInfoV2List;
    }

    public RecommendBookInfoV2 getRecommendBookInfoV2() {
        return recommendBookInfoV2;
    }

    public void setRecommendBookInfoV2(RecommendBookInfoV2 recommendBookInfoV2) {
        this.recommendBookInfoV2 = recommendBookInfoV2;
    }

    public RecommendBookInfo getRecommendBookInfo() {
        return recommendBookInfo;
    }

    public void setRecommendBookInfo(RecommendBookInfo recommendBookInfo) {
        this.recommendBookInfo = recommendBookInfo;
    }

    public RecommendBookItem(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
