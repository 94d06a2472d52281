/*
 * Gson target for the reply to a sign-in: cycle and total counts, experience with its icon, a list
 * of reward items, an optional ad and red packet fields. Its nested item and ad types match the
 * shape of those in UserSignDetail but are separate classes, so an instance of one cannot be
 * assigned to the other.
 */
package com.daltetix.gsonobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserSignResponse {
   @SerializedName("timesInCycle")
   public int timesInCycle;
   @SerializedName("allTimes")
   public int allTimes;

   @SerializedName("exp")
   public int exp;
   @SerializedName("expIcon")
   public String expIcon;
   /**
    * Null when the items key is absent; each element is one reward with its type, icon, names and
    * count.
    */
   @SerializedName("items")
   public List<item> items;
   @SerializedName("ad")
   public ad ad;
   @SerializedName("isTodayRedPacket")
   public int mIsTodayRedPacket;
   @SerializedName("redPacketShare")
   public String mRedPacketShare;
   @SerializedName("redPacketTip")
   public String mRedPacketTip;

   public class item {
      @SerializedName("rewardType")
      public int rewardType;
      @SerializedName("rewardIcon")
      public String rewardIcon;
      @SerializedName("rewardName")
      public String rewardName;
      @SerializedName("rewardCount")
      public int rewardCount;
      @SerializedName("rewardFullName")
      public String rewardFullName;
   }


   public class ad {
      @SerializedName("adId")
      public String adId;
      /**
       * As in UserSignDetail, the adImg key lands in bookId, not in a field named after the image.
       */
      @SerializedName("adImg")
      public String bookId;
      @SerializedName("adUrl")
      public String mAdUrl;
   }
}
