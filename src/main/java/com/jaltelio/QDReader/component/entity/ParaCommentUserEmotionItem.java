/*
 * Carries one user's record tied to an emotionId: profile data such as nickname, avatar,
 * membership image, pendant and levels, plus a creation time. It can be filled three ways: by Gson
 * through the SerializedName keys, by the JSONObject constructor, or from an Android Parcel; it is
 * written back out by parseToJSON or writeToParcel. The Gson annotations and both JSON methods use
 * the same fifteen key names, and the Parcel read and write handle the fields in one fixed order.
 * A new field therefore has to be added to every one of these paths to survive a round trip.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ParaCommentUserEmotionItem implements Parcelable {

    /**
     * Gson matches JSON keys through these annotations, not the field names, so capitalised fields
     * such as UserName still read "nickName".
     */
    @SerializedName("memberType")
    private int memberType;

    @SerializedName("isYearMember")
    private int isYearMember;

    @SerializedName("createTime")
    private String CreateTime;

    @SerializedName("nickName")
    private String UserName;

    @SerializedName("userId")
    private String UserId;

    @SerializedName("avatar")
    private String UserHeadIcon;

    @SerializedName("membershipImg")
    private String membershipImg;

    @SerializedName("membershipImgRatio")
    private double membershipImgRatio;

    @SerializedName("pendantUrl")
    private String pendantUrl;

    @SerializedName("fansLevel")
    private int fansLevel;

    @SerializedName("isAuthor")
    private int isAuthor;

    @SerializedName("authorId")
    private String authorId;

    @SerializedName("emotionId")
    private String emotionId;

    @SerializedName("expLevel")
    private int expLevel;

    @SerializedName("changeNameColor")
    private int changeNameColor;

    /**
     * Leaves every String field null and every number 0, whereas the JSONObject constructor turns
     * missing keys into empty strings, so code testing for an absent value must allow for both.
     */
    public ParaCommentUserEmotionItem() {

    }

    /**
     * A null object returns early with the same defaults as the no-argument constructor.
     */
    public ParaCommentUserEmotionItem(JSONObject info) {
        if (info == null) {
            return;
        }
        memberType = info.optInt("memberType");
        isYearMember = info.optInt("isYearMember");
        CreateTime = info.optString("createTime");
        UserId = info.optString("userId");
        UserName = info.optString("nickName");
        UserHeadIcon = info.optString("avatar");
        membershipImg = info.optString("membershipImg");
        // A missing key gives 0.0.
        membershipImgRatio = info.optDouble("membershipImgRatio", 0.0);
        pendantUrl = info.optString("pendantUrl");
        fansLevel = info.optInt("fansLevel");
        isAuthor = info.optInt("isAuthor");
        authorId = info.optString("authorId");
        emotionId = info.optString("emotionId");
        expLevel = info.optInt("expLevel");
        changeNameColor = info.optInt("changeNameColor");
    }

    /**
     * Writes the same keys the JSONObject constructor reads, so its output can rebuild an equal
     * object. org.json's put removes a key whose value is null, so String fields never set are
     * left out rather than written as null. A NaN or infinite membershipImgRatio makes put throw
     * JSONException, which is logged and turns the result into null.
     */
    public JSONObject parseToJSON() {
        try {
            JSONObject info = new JSONObject();
            info.put("memberType", memberType);
            info.put("isYearMember", isYearMember);
            info.put("createTime", CreateTime);
            info.put("userId", UserId);
            info.put("nickName", UserName);
            info.put("avatar", UserHeadIcon);
            info.put("membershipImg", membershipImg);
            info.put("membershipImgRatio", membershipImgRatio);
            info.put("pendantUrl", pendantUrl);
            info.put("fansLevel", fansLevel);
            info.put("isAuthor", isAuthor);
            info.put("authorId", authorId);
            info.put("emotionId", emotionId);
            info.put("expLevel", expLevel);
            info.put("changeNameColor", changeNameColor);
            return info;
        } catch (JSONException e) {
            Logger.exception(e);
        }
        return null;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values are file descriptors.
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, because a Parcel stores values
     * without names: swapping the UserId and UserName writes would swap those two values on the
     * receiving side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.memberType);
        dest.writeInt(this.isYearMember);
        dest.writeString(this.CreateTime);
        dest.writeString(this.UserId);
        dest.writeString(this.UserName);
        dest.writeString(this.UserHeadIcon);
        dest.writeString(this.membershipImg);
        dest.writeDouble(this.membershipImgRatio);
        dest.writeString(this.pendantUrl);
        dest.writeInt(this.fansLevel);
        dest.writeInt(this.isAuthor);
        dest.writeString(this.authorId);
        dest.writeString(this.emotionId);
        dest.writeInt(this.expLevel);
        dest.writeInt(this.changeNameColor);
    }

    /**
     * Reads the values in the order writeToParcel wrote them; it is reached through CREATOR when
     * Android rebuilds the object from a Parcel.
     */
    protected ParaCommentUserEmotionItem(Parcel in) {
        this.memberType = in.readInt();
        this.isYearMember = in.readInt();
        this.CreateTime = in.readString();
        this.UserId = in.readString();
        this.UserName = in.readString();
        this.UserHeadIcon = in.readString();
        this.membershipImg = in.readString();
        this.membershipImgRatio = in.readDouble();
        this.pendantUrl = in.readString();
        this.fansLevel = in.readInt();
        this.isAuthor = in.readInt();
        this.authorId = in.readString();
        this.emotionId = in.readString();
        this.expLevel = in.readInt();
        this.changeNameColor = in.readInt();
    }

    /**
     * Android looks up this field by name to unparcel the class, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<ParaCommentUserEmotionItem> CREATOR = new Parcelable.Creator<ParaCommentUserEmotionItem>() {
        @Override
        public ParaCommentUserEmotionItem createFromParcel(Parcel source) {
            return new ParaCommentUserEmotionItem(source);
        }

        @Override
        public ParaCommentUserEmotionItem[] newArray(int size) {
            return new ParaCommentUserEmotionItem[size];
        }
    };

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public int getIsYearMember() {
        return isYearMember;
    }

    public void setIsYearMember(int isYearMember) {
        this.isYearMember = isYearMember;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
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

    /**
     * Unlike the other setters except setMembershipImgRatio, this one returns the object so calls
     * can be chained.
     */
    public ParaCommentUserEmotionItem setMembershipImg(String membershipImg) {
        this.membershipImg = membershipImg;
        return this;
    }

    public double getMembershipImgRatio() {
        return membershipImgRatio;
    }

    public ParaCommentUserEmotionItem setMembershipImgRatio(double membershipImgRatio) {
        this.membershipImgRatio = membershipImgRatio;
        return this;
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

    public String getEmotionId() {
        return emotionId;
    }

    public void setEmotionId(String emotionId) {
        this.emotionId = emotionId;
    }

    public int getExpLevel() {
        return expLevel;
    }

    public void setExpLevel(int expLevel) {
        this.expLevel = expLevel;
    }

    public int getChangeNameColor() {
        return changeNameColor;
    }

    public void setChangeNameColor(int changeNameColor) {
        this.changeNameColor = changeNameColor;
    }
}
