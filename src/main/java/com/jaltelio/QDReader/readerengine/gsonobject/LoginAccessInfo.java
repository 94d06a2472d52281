/*
 * Gson model for login-time info: int flags, a link, day and dark tip image URLs, tip and toast
 * texts, and a free-day count.
 */
package com.jaltelio.QDReader.readerengine.gsonobject;

import com.google.gson.annotations.SerializedName;

public class LoginAccessInfo {
    @SerializedName("isBackflowUser")
    public int isBackflowUser;
    @SerializedName("isShowTips")
    public int isShowTips;
    @SerializedName("linkUrl")
    public String linkUrl;
    @SerializedName("tipsImgUrlDark")
    public String tipsImgUrlDark;
    @SerializedName("tipsImgUrlDay")
    public String tipsImgUrlDay;
    @SerializedName("tipsMsg")
    public String tipsMsg;
    @SerializedName("toastText")
    public String toastText;
    @SerializedName("freeDay")
    public int freeDay;
}
