/*
 * Holds one row of the recommendation list. Its type, fixed at construction, selects layout and
 * binding in RecommendBookAdapter; a message row also carries a msg type and a book row carries
 * its RecommendBookInfo, both set afterwards and defaulting to 0 and null.
 */
package com.belveren.recommend.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.belveren.recommend.bean.RecommendBookInfo;

public class RecommendBookItem implements MultiItemEntity{

    /**
     * Compared against RecommendBookInfo.getForm. The adapter only reads FORM_PUBLISHED.
     */
    public static final int FORM_ORIGINAL = -1;//原创
    public static final int FORM_PUBLISHED = 1;//出版

    /**
     * Kept apart from the row-type codes 1 to 3.
     */
    public static final int MSG_VIEWED = 101;
    public static final int MSG_SHOW_ALL = 102;

    public static final int TYPE_TOP = 1;
    public static final int TYPE_RECOMMEND = 2;
    public static final int TYPE_MSG = 3;

    private int msgType;

    private RecommendBookInfo recommendBookInfo;

    private int type;

    public RecommendBookItem(int type) {
        this.type = type;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public RecommendBookInfo getRecommendBookInfo() {
        return recommendBookInfo;
    }

    public void setRecommendBookInfo(RecommendBookInfo recommendBookInfo) {
        this.recommendBookInfo = recommendBookInfo;
    }

    @Override
    public int getItemType() {
        return type;
    }

}
