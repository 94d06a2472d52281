/*
 * Gson target for a check-in detail response: today's check-in state, reward amount and counts, a
 * per-day reward list, a check-in log list, an optional ad and red packet fields. The three nested
 * types are inner, non-static classes filled from the rewardsItemInfoList and checkInLogList
 * arrays and the ad object. Field names with the m prefix differ from their JSON keys; the key in
 * each annotation is what Gson matches.
 */
package com.daltetix.gsonobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserSignDetail {

    @SerializedName("reCheckInIcon")
    public String reCheckInIcon;
    @SerializedName("reCheckInCost")
    public int reCheckInCost;
    /**
     * The field named ad has the nested type also named ad; Java resolves the type in this
     * declaration to that nested class.
     */
    @SerializedName("ad")
    public ad ad;
    /**
     * A boolean, while the similar mIsTodayRedPacket below is an int, so the JSON must send true
     * or false here and a number there.
     */
    @SerializedName("isTodayCheckIn")
    public boolean isTodayCheckIn;
    @SerializedName("amount")
    public int amount;
    @SerializedName("allTimes")
    public int allTimes;
    @SerializedName("currentTimes")
    public int currentTimes;
    @SerializedName("currentDay")
    public long currentDay;
    /**
     * Stays null when the response has no rewardsItemInfoList key, so check before iterating.
     */
    @SerializedName("rewardsItemInfoList")
    public List<RewardsItemInfoList> mRewardsItemInfoList;
    @SerializedName("checkInLogList")
    public List<CheckInLogList> mCheckInLogList;
    @SerializedName("isTodayRedPacket")
    public int mIsTodayRedPacket;
    @SerializedName("redPacketShare")
    public String mRedPacketShare;
    @SerializedName("redPacketTip")
    public String mRedPacketTip;

    /**
     * Holds the optional ad shown with the check-in detail; null when the response has no ad key.
     */
    public class ad {
        @SerializedName("adId")
        public String adId;
        /**
         * The adImg key is stored in the field named bookId, so code that reads the ad image must
         * read bookId.
         */
        @SerializedName("adImg")
        public String bookId;
        @SerializedName("adUrl")
        public String mAdUrl;
    }

    public class RewardsItemInfoList {
        @SerializedName("count")
        public int count;
        @SerializedName("dayOfWeek")
        public String dayOfWeek;
        @SerializedName("iconImgUrl")
        public String iconImgUrl;
        @SerializedName("itemId")
        public int itemId;
        @SerializedName("itemName")
        public String itemName;
        @SerializedName("itemType")
        public int itemType;
    }


    public class CheckInLogList {
        @SerializedName("checkInDay")
        public long checkInDay;
        /**
         * An int flag, unlike the outer boolean isTodayCheckIn; Gson throws JsonSyntaxException if
         * the JSON sends a boolean here.
         */
        @SerializedName("isToday")
        public int isToday;
        @SerializedName("checkInStatus")
        public int checkInStatus;
        @SerializedName("dateTime")
        public String dateTime;
        @SerializedName("status")
        public String status;
    }
}
