/*
 * Describes one paragraph's span within the chapter content, with its paragraph number, its
 * comment count, a flag for the reader's own comment, and an emotion id. It is Parcelable so it
 * can pass between Android components. The write and read methods must keep the same field order,
 * and only five fields travel through the parcel.
 */
package com.jaltelio.QDReader.readerengine.entity.qd;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 当前页面中所包含的段落起始与结束位置
 */
public class QDParaItem implements Parcelable {


    /**
     * 章节中的段落位置
     */
    private int paraNo = 0;
    /**
     * 当前段落的起始位置，对比ChapterContent，从startIndex开始往后取。
     */
    private int paraStartIndex = 0;
    /**
     * 当前段落的结束位置。顾头不顾尾
     */
    private int paraEndIndex = 0;
    /**
     * 当前段落评论个数
     */
    private int paraCount = 0;

    /**
     * 当前段落评论是否是自己发出的评论
     */
    private boolean hasOwnSend = false;


    //表情
    private int mEmotionId;

    /**
     * Reads in the exact order writeToParcel writes: number, start, end, count, then the flag as
     * an int. mEmotionId is not in the parcel, so a restored item has emotion 0.
     */
    protected QDParaItem(Parcel in) {
        paraNo = in.readInt();
        paraStartIndex = in.readInt();
        paraEndIndex = in.readInt();
        paraCount = in.readInt();
        hasOwnSend = in.readInt() == 1;
    }

    /**
     * The boolean is written as 1 or 0 because it goes out as an int. Adding a field means adding
     * it here and in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(paraNo);
        dest.writeInt(paraStartIndex);
        dest.writeInt(paraEndIndex);
        dest.writeInt(paraCount);
        dest.writeInt(hasOwnSend ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QDParaItem> CREATOR = new Creator<QDParaItem>() {
        @Override
        public QDParaItem createFromParcel(Parcel in) {
            return new QDParaItem(in);
        }

        @Override
        public QDParaItem[] newArray(int size) {
            return new QDParaItem[size];
        }
    };

    public QDParaItem() {

    }

    /**
     * With start 10 and end 25, the paragraph covers characters 10 through 24. paraCount stays 0.
     */
    public QDParaItem(int paraNo, int startIndex, int endIndex, boolean hasOwnSend) {
        this.paraNo = paraNo;
        this.paraStartIndex = startIndex;
        this.paraEndIndex = endIndex;
        this.hasOwnSend = hasOwnSend;
    }

    /**
     * Leaves hasOwnSend false and paraCount 0.
     */
    public QDParaItem(int paraNo, int startIndex, int endIndex) {
        this.paraNo = paraNo;
        this.paraStartIndex = startIndex;
        this.paraEndIndex = endIndex;
    }

    public int getParaNo() {
        return paraNo;
    }

    public void setParaNo(int paraNo) {
        this.paraNo = paraNo;
    }

    public int getParaStartIndex() {
        return paraStartIndex;
    }

    public void setParaStartIndex(int paraStartIndex) {
        this.paraStartIndex = paraStartIndex;
    }

    public int getParaEndIndex() {
        return paraEndIndex;
    }

    public void setParaEndIndex(int paraEndIndex) {
        this.paraEndIndex = paraEndIndex;
    }

    public int getParaCount() {
        return paraCount;
    }

    public void setParaCount(int paraCount) {
        this.paraCount = paraCount;
    }

    /**
     * The getter is named getParaEmotionId while the setter is setEmotionId; both use mEmotionId.
     */
    public int getParaEmotionId() {
        return mEmotionId;
    }

    public void setEmotionId(int emotionId) {
        mEmotionId = emotionId;
    }

    public boolean isHasOwnSend() {
        return hasOwnSend;
    }

    public void setHasOwnSend(boolean hasOwnSend) {
        this.hasOwnSend = hasOwnSend;
    }
}
