/*
 * Holds one paragraph comment and moves it between three forms: an org.json JSONObject, an Android
 * Parcel and, through the @SerializedName keys, Gson. The JSONObject constructor and parseToJSON
 * use the same key for each field as its annotation. An object written by parseToJSON and read
 * back by that constructor therefore keeps every field the two cover. writeToParcel and the
 * protected Parcel constructor handle that same field set in one fixed order, and CREATOR hands
 * incoming Parcels to that constructor. Hot and the four deprecated fields sit outside both the
 * JSONObject and the Parcel paths and are reached only through their getters and setters.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ParagraphCommentItem implements Parcelable {
    /**
     * Named Id in Java but carried under commentId in every JSON form here; the JSONObject
     * constructor reads it with optLong, so a missing key yields 0.
     */
    @SerializedName("commentId")
    private long Id;
    @SerializedName("content")
    private String Content;
    /**
     * Kept as the raw string from JSON; nothing here parses it into a date.
     */
    @SerializedName("createTime")
    private String CreateTime;
    /**
     * 用户ID
     */
    @SerializedName("userId")
    private String UserId;
    /**
     * 用户名
     */
    @SerializedName("nickName")
    private String UserName;
    /**
     * 用户头像
     */
    @SerializedName("avatar")
    private String UserHeadIcon;
    /**
     * 用户点赞数
     */
    @SerializedName("likeCount")
    private int AgreeAmount;
    /**
     * 交互状态
     * 1、已点赞
     */
    @SerializedName("isLike")
    private int InteractionStatus;

    @Deprecated
    private int OpposeAmount;

    /**
     * Like OpposeAmount, left out of the JSONObject and Parcel paths.
     */
    @Deprecated
    private int UserDisLiked;

    /**
     * Like OpposeAmount, left out of the JSONObject and Parcel paths.
     */
    @Deprecated
    private long UserGUID;

    /**
     * Like OpposeAmount, left out of the JSONObject and Parcel paths.
     */
    @Deprecated
    private int ReviewType;
    /**
     * 关联那个人
     */
    @SerializedName("replyUserName")
    private String RelatedUser;

    @SerializedName("isOwn")
    private int isOwn;

    @SerializedName("replyUserId")
    private String replyUserId;

    @SerializedName("level")
    private int level;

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
    private int Hot;

    @SerializedName("expLevel")
    private int expLevel;

    @SerializedName("memberType")
    private int memberType;

    @SerializedName("isYearMember")
    private int isYearMember;

    /**
     * Leaves strings null. The JSON constructor instead gives "" for missing string keys, so a
     * blank item from here and one from an empty JSONObject differ.
     */
    public ParagraphCommentItem() {
    }

    /**
     * A null object leaves every field at its default. A missing key gives 0 for ints, "" for
     * strings, and 0.0 for membershipImgRatio.
     */
    public ParagraphCommentItem(JSONObject json) {
        if (json == null) return;
        Id = json.optLong("commentId");
        Content = json.optString("content");
        CreateTime = json.optString("createTime");
        UserId = json.optString("userId");
        UserName = json.optString("nickName");
        UserHeadIcon = json.optString("avatar");
        isOwn = json.optInt("isOwn");
        replyUserId = json.optString("replyUserId");
        // replyUserName fills RelatedUser, not UserName, which comes from nickName above.
        RelatedUser = json.optString("replyUserName");
        AgreeAmount = json.optInt("likeCount");
        InteractionStatus = json.optInt("isLike");
        level = json.optInt("level");
        membershipImg = json.optString("membershipImg");
        membershipImgRatio = json.optDouble("membershipImgRatio", 0.0);
        pendantUrl = json.optString("pendantUrl");
        fansLevel = json.optInt("fansLevel");
        isAuthor = json.optInt("isAuthor");
        authorId = json.optString("authorId");
        emotionId = json.optString("emotionId");
        expLevel = json.optInt("expLevel");
        memberType = json.optInt("memberType");
        isYearMember = json.optInt("isYearMember");
    }

    /**
     * Writes the keys the JSON constructor reads, so passing the result back in rebuilds every
     * field except Hot and the deprecated ones. A null string field has its key left out, because
     * JSONObject.put with null removes the mapping; reading that back gives "" rather than null.
     */
    public JSONObject parseToJSON() {
        try {
            JSONObject json = new JSONObject();
            json.put("commentId", Id);
            json.put("content", Content);
            json.put("createTime", CreateTime);
            json.put("userId", UserId);
            json.put("nickName", UserName);
            json.put("avatar", UserHeadIcon);
            json.put("isOwn", isOwn);
            json.put("replyUserId", replyUserId);
            json.put("replyUserName", RelatedUser);
            json.put("likeCount", AgreeAmount);
            json.put("isLike", InteractionStatus);
            json.put("level", level);
            json.put("membershipImg", membershipImg);
            // JSONObject.put rejects NaN and infinite doubles with a JSONException, so such a
            // ratio sends the whole method to the log call and a null result.
            json.put("membershipImgRatio", membershipImgRatio);
            json.put("pendantUrl", pendantUrl);
            json.put("fansLevel", fansLevel);
            json.put("isAuthor", isAuthor);
            json.put("authorId", authorId);
            json.put("emotionId", emotionId);
            json.put("expLevel", expLevel);
            json.put("memberType", memberType);
            json.put("isYearMember", isYearMember);
            return json;
        } catch (JSONException e) {
            Logger.exception(e);
        }
        // Reached only when a put above throws; callers that chain on the result must allow for
        // null.
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format, and the Parcel constructor must read the same types
        // in exactly this order. For example, isOwn is the seventh value in both, after one long
        // and five strings. Adding a field means inserting a write here and a read there at
        // matching positions.
        dest.writeLong(this.Id);
        dest.writeString(this.Content);
        dest.writeString(this.CreateTime);
        dest.writeString(this.UserId);
        dest.writeString(this.UserName);
        dest.writeString(this.UserHeadIcon);
        dest.writeInt(this.isOwn);
        dest.writeString(this.replyUserId);
        dest.writeString(this.RelatedUser);
        dest.writeInt(this.AgreeAmount);
        dest.writeInt(this.InteractionStatus);
        dest.writeInt(this.level);
        dest.writeString(this.membershipImg);
        dest.writeDouble(this.membershipImgRatio);
        dest.writeString(this.pendantUrl);
        dest.writeInt(this.fansLevel);
        dest.writeInt(this.isAuthor);
        dest.writeString(this.authorId);
        dest.writeString(this.emotionId);
        dest.writeInt(this.expLevel);
        dest.writeInt(this.memberType);
        dest.writeInt(this.isYearMember);
    }

    /**
     * Reached through CREATOR.createFromParcel; consumes values in the order writeToParcel wrote
     * them and leaves Hot and the deprecated fields at their defaults.
     */
    protected ParagraphCommentItem(Parcel in) {
        this.Id = in.readLong();
        this.Content = in.readString();
        this.CreateTime = in.readString();
        this.UserId = in.readString();
        this.UserName = in.readString();
        this.UserHeadIcon = in.readString();
        this.isOwn = in.readInt();
        this.replyUserId = in.readString();
        this.RelatedUser = in.readString();
        this.AgreeAmount = in.readInt();
        this.InteractionStatus = in.readInt();
        this.level = in.readInt();
        this.membershipImg = in.readString();
        this.membershipImgRatio = in.readDouble();
        this.pendantUrl = in.readString();
        this.fansLevel = in.readInt();
        this.isAuthor = in.readInt();
        this.authorId = in.readString();
        this.emotionId = in.readString();
        this.expLevel = in.readInt();
        this.memberType = in.readInt();
        this.isYearMember = in.readInt();
    }


    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        this.CreateTime = createTime;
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
        this.UserId = userId;
    }

    public String getUserHeadIcon() {
        return UserHeadIcon;
    }

    public void setUserHeadIcon(String userHeadIcon) {
        UserHeadIcon = userHeadIcon;
    }

    public int getAgreeAmount() {
        return AgreeAmount;
    }

    public void setAgreeAmount(int agreeAmount) {
        AgreeAmount = agreeAmount;
    }

    public int getInteractionStatus() {
        return InteractionStatus;
    }

    public void setInteractionStatus(int interactionStatus) {
        InteractionStatus = interactionStatus;
    }

    /**
     * Returns whatever setUserGUID stored; no JSON or Parcel path fills UserGUID, so it is 0 on
     * items built from either.
     */
    public long getUserGUID() {
        return UserGUID;
    }

    public void setUserGUID(long userGUID) {
        UserGUID = userGUID;
    }

    public int getOpposeAmount() {
        return OpposeAmount;
    }

    public void setOpposeAmount(int opposeAmount) {
        OpposeAmount = opposeAmount;
    }

    public int getUserDisLiked() {
        return UserDisLiked;
    }

    public void setUserDisLiked(int userDisLiked) {
        UserDisLiked = userDisLiked;
    }

    public int getReviewType() {
        return ReviewType;
    }

    public void setReviewType(int reviewType) {
        ReviewType = reviewType;
    }

    public String getRelatedUser() {
        return RelatedUser;
    }

    public void setRelatedUser(String relatedUser) {
        this.RelatedUser = relatedUser;
    }

    public int getIsOwn() {
        return isOwn;
    }

    /**
     * This setter and the four after it return this, so calls can be chained, e.g.
     * item.setIsOwn(1).setLevel(3); from setPendantUrl on the setters return void again.
     */
    public ParagraphCommentItem setIsOwn(int isOwn) {
        this.isOwn = isOwn;
        return this;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public ParagraphCommentItem setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
        return this;
    }

    public int getLevel() {
        return level;
    }

    public ParagraphCommentItem setLevel(int level) {
        this.level = level;
        return this;
    }

    public String getMembershipImg() {
        return membershipImg;
    }

    public ParagraphCommentItem setMembershipImg(String membershipImg) {
        this.membershipImg = membershipImg;
        return this;
    }

    public double getMembershipImgRatio() {
        return membershipImgRatio;
    }

    public ParagraphCommentItem setMembershipImgRatio(double membershipImgRatio) {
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

    public int getHot() {
        return Hot;
    }

    public void setHot(int hot) {
        Hot = hot;
    }

    public int getExpLevel() {
        return expLevel;
    }

    public void setExpLevel(int expLevel) {
        this.expLevel = expLevel;
    }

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

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, the only content flag Parcelable
        // reports through this value.
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR; createFromParcel delegates to the protected
     * Parcel constructor and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<ParagraphCommentItem> CREATOR = new Parcelable.Creator<ParagraphCommentItem>() {
        @Override
        public ParagraphCommentItem createFromParcel(Parcel source) {
            return new ParagraphCommentItem(source);
        }

        @Override
        public ParagraphCommentItem[] newArray(int size) {
            return new ParagraphCommentItem[size];
        }
    };
}
