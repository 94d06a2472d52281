/*
 * Gson model for a user profile, held in private fields behind plain getters and setters. Several
 * fields have names unlike their JSON keys: userId fills UserId, nickName fills UserName and
 * avatar fills UserHeadIcon. isAuthor is an int, not a boolean, and a missing membershipImgRatio
 * reads as 0.0.
 */
package com.jaltelio.QDReader.readerengine.gsonobject;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
    @SerializedName(value = "userId")
    private String UserId;
    /**
     * The JSON key is nickName, but the field and its accessors use UserName.
     */
    @SerializedName(value = "nickName")
    private String UserName;
    /**
     * Filled from the avatar key.
     */
    @SerializedName(value = "avatar")
    private String UserHeadIcon;
    @SerializedName(value = "membershipImg")
    private String membershipImg;// 会员图像
    //图像的高宽比
    @SerializedName(value = "membershipImgRatio")
    private double membershipImgRatio;
    @SerializedName(value = "pendantUrl")
    private String pendantUrl;//头像框
    @SerializedName("fansLevel")
    private int fansLevel;//粉丝等级
    @SerializedName("authorId")
    private String authorId;
    /**
     * Kept as an int from the JSON, so callers compare numbers rather than read a boolean.
     */
    @SerializedName("isAuthor")
    private int isAuthor;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserHeadIcon() {
        return UserHeadIcon;
    }

    public void setUserHeadIcon(String userHeadIcon) {
        UserHeadIcon = userHeadIcon;
    }

    public String getMembershipImg() {
        return membershipImg;
    }

    public void setMembershipImg(String membershipImg) {
        this.membershipImg = membershipImg;
    }

    public double getMembershipImgRatio() {
        return membershipImgRatio;
    }

    public void setMembershipImgRatio(double membershipImgRatio) {
        this.membershipImgRatio = membershipImgRatio;
    }

    public String getPendantUrl() {
        return pendantUrl;
    }

    public void setPendantUrl(String pendantUrl) {
        this.pendantUrl = pendantUrl;
    }

    public int getFansLevel() {
        return fansLevel;
    }

    public void setFansLevel(int fansLevel) {
        this.fansLevel = fansLevel;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public int getIsAuthor() {
        return isAuthor;
    }

    public void setIsAuthor(int isAuthor) {
        this.isAuthor = isAuthor;
    }
}
