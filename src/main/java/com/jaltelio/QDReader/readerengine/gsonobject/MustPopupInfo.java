/*
 * Gson model for pop-up items sent by the server. Each Item carries a title, an image URL with an
 * md5 string, a jump link, a start and end time, display rules, an ad id and, optionally, a
 * BookInfo with its tags. currentTime arrives beside the items and is stored as a long, like each
 * item's start and end time.
 */
package com.jaltelio.QDReader.readerengine.gsonobject;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MustPopupInfo {

    @SerializedName(value = "currentTime")
    public long currentTime;
    @SerializedName(value = "items")
    public ArrayList<Item> mPopupItems;


    public class Item {

        @SerializedName(value = "id")
        public int mId;
        @SerializedName(value = "title")
        public String mTitle;

        @SerializedName(value = "bookInfo")
        public BookInfo mBookInfo;

        /**
         * Stored exactly as received; nothing in this class computes or checks it.
         */
        @SerializedName("md5")
        public String md5;
        @SerializedName(value = "imgUrl")
        public String mImgUrl;

        /**
         * 跳转链接
         */
        @SerializedName(value = "jumpUrl")
        public String mJumpUrl;
        /**
         * mStartTime and mEndTime are longs, like currentTime; any comparison between them happens
         * outside this class.
         */
        @SerializedName(value = "startTime")
        public long mStartTime;
        @SerializedName(value = "endTime")
        public long mEndTime;

        /**
         * 弹出的频率
         */
        @SerializedName(value = "showType")
        public int mShowType;

        /**
         * 弹出的频次，弹出次数
         */
        @SerializedName(value = "showtimes")
        public int mShowtimes;

        @SerializedName(value = "userType")
        public int mUserType;
        @SerializedName(value = "areaId")
        public int mAreaId;
        @SerializedName(value = "position")
        public int mPosition;
        @SerializedName(value = "positionName")
        public String mPositionName;
        @SerializedName(value = "adId")
        public String mAdId;
    }

    /**
     * Book summary attached to an Item: id, name, collect count and a list of Tag entries.
     */
    public class BookInfo {

        @SerializedName(value = "bookId")
        public long mBookId;

        @SerializedName(value = "bookName")
        public String mBookName;

        @SerializedName(value = "tag")
        public ArrayList<Tag> mTags;

        @SerializedName(value = "collectCount")
        public int mCollectCount;
    }

    /**
     * One tag of a BookInfo, read from tagId and tagName.
     */
    public class Tag {

        @SerializedName(value = "tagId")
        public long mTagId;

        @SerializedName(value = "tagName")
        public String mTagName;
    }
}
