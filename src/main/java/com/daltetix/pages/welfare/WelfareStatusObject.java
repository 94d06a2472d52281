/*
 * Gson model whose fields map to JSON keys of the same names through SerializedName. Several
 * yes/no-style fields are ints rather than booleans, so callers compare their values instead of
 * testing a flag; the two welfareExpired fields are longs.
 */
package com.daltetix.pages.welfare;

import com.google.gson.annotations.SerializedName;

public class WelfareStatusObject {

    @SerializedName("loginType")
    public int loginType;

    @SerializedName("showNewbieMission")
    public boolean showNewbieMission;

    @SerializedName("firstUrl")
    public String firstUrl;

    @SerializedName("otherUrl")
    public String otherUrl;

    @SerializedName("isMember")
    public int isMember;

    @SerializedName("isNewDevice")
    public int isNewDevice;

    @SerializedName("hasReceiveWelfare")
    public int hasReceiveWelfare;

    @SerializedName("welfareExpiredCountdown")
    public long welfareExpiredCountdown;

    @SerializedName("welfareExpiredTime")
    public long welfareExpiredTime;

    @SerializedName("showCheckInDialog")
    public int showCheckInDialog;

    @SerializedName("showVastReward")
    public int showVastReward;


}
