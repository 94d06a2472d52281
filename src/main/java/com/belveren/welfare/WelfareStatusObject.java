/*
 * Gson data holder for the welfare status response. Each SerializedName gives the JSON key a field
 * is read from, and the three documented flags use 0 for no and 1 for yes.
 */
package com.belveren.welfare;

import com.google.gson.annotations.SerializedName;

public class WelfareStatusObject {

    /**
     * 是否签到
     * 0:表示没签到
     * 1:表示已经签过到
     */
    @SerializedName("hasReceiveWelfare")
    public int hasReceiveWelfare;

    /**
     * 是否需要弹框
     * 1:弹框,0:不弹框
     */
    @SerializedName("showCheckInDialog")
    public int showCheckInDialog;

    /**
     * 是否新用户
     * 0：不是
     * 1:是
     */
    @SerializedName("isNewDevice")

    public int isNewDevice;

    /**
     * 登录方式
     */
    @SerializedName("loginType")

    public int loginType;

    /**
     * 福利有效时间
     */
    @SerializedName("welfareExpiredTime")
    public long welfareExpiredTime;

    @SerializedName("welfareExpiredCountdown")
    public long welfareExpiredCountdown;

}
