/*
 * Gson maps six int switches for reading and several reward features from JSON keys of the same
 * names; a key absent from the response leaves its field at 0.
 */
package com.daltetix.gsonobject;

import com.google.gson.annotations.SerializedName;

public class TicketInfo {

   @SerializedName("disableRead")
   public int disableRead;
   @SerializedName("donateEnable")
   public int donateEnable;
   @SerializedName("disableReadForYouth")
   public int disableReadForYouth;
   @SerializedName("hongBaoEnable")
   public int hongBaoEnable;
   @SerializedName("monthTicketEnable")
   public int monthTicketEnable;
   @SerializedName("redBeanEnable")
   public int redBeanEnable;

}
