/*
 * Models one chapter comment with its author, text, vote counts and fan title. It moves between
 * three forms. The JSON constructor and parseToJSON use the same keys, so JSON can round-trip
 * through them. writeToParcel and the Parcel constructor pass the full state between Android
 * components. The id, book id and chapter id take part only in the Parcel form and the setters;
 * the JSON path never touches them.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterCommentItem implements Parcelable{

	/**
	 * Not set by the JSON constructor nor written by parseToJSON; only setters and the Parcel
	 * constructor fill them.
	 */
	private int id;
	private long qdBookId;
	private long chapterId;
	
	private long reviewId;
	private long userId;
	private long ywGuid;
	private String content;
	private String userHeadIcon;
	private String userName;
    private String fansLevel;
	
	private int agreeAmount;
	private int opposeAmount;
	/** 0 无 1已顶 2已踩 */
	private int interactionStatus;
	private long createTime;
    private String reviewFrom;
    /** 回复给谁*/
    private String RefferContent;
    /** 是不是楼主点赞 1：赞，2：默认*/
    private int ReviewType;
    /** 是否点赞 0:没有 1:已赞*/
    private int UserDisLiked;
    
    private String RelatedUser;
    
    /** 说明通用类型*/
    private String FansTitle;
    private int FansTitleType;
	
	public ChapterCommentItem() {
		super();
	}
	
	/**
	 * A null object returns at once and leaves every field at its default, with FansTitleType 0,
	 * not 4.
	 */
	public ChapterCommentItem(JSONObject obj) {
		super();
		if (obj == null) {
			return;
		}
		this.reviewId = obj.optLong("ReviewId");
		this.userId = obj.optLong("UserId");
		this.userName = obj.optString("UserName");
		this.userHeadIcon = obj.optString("UserHeadIcon");
		this.content = obj.optString("Content");
		this.createTime = obj.optLong("CreateTime");
		this.agreeAmount = obj.optInt("AgreeAmount");
		this.opposeAmount = obj.optInt("OpposeAmount");
		this.interactionStatus = obj.optInt("InteractionStatus");
		this.ywGuid = obj.optLong("YwGuid");
        this.fansLevel = obj.optString("FansLevel");
        this.reviewFrom = obj.optString("From");
        this.RefferContent = obj.optString("RefferContent");
        this.ReviewType = obj.optInt("ReviewType");
        // The key starts with a lower-case "u", and parseToJSON writes the same spelling, so both
        // must change together.
        this.UserDisLiked = obj.optInt("userDisLiked");
        this.RelatedUser = obj.optString("RelatedUser");
        
        // An absent title gives the empty string, which is also what optString gives by default.
        this.FansTitle = obj.optString("FansTitle","");
        // An absent type becomes 4, unlike the other ints here, which fall back to 0.
        this.FansTitleType = obj.optInt("FansTitleType",4);

	}
		
	/**
	 * Writes the same keys the JSON constructor reads, but leaves out id, qdBookId and chapterId.
	 * A null string value removes its key, so reading the result back gives "" for that field.
	 */
	public JSONObject parseToJSON() {
		JSONObject obj;
		try {
			obj = new JSONObject();
			obj.put("ReviewId", this.reviewId);
			obj.put("UserId", this.userId);
			obj.put("UserName", this.userName);
			obj.put("UserHeadIcon", this.userHeadIcon);
			obj.put("Content", this.content);
			obj.put("CreateTime", this.createTime);
			obj.put("AgreeAmount", this.agreeAmount);
			obj.put("OpposeAmount", this.opposeAmount);
			obj.put("InteractionStatus", this.interactionStatus);
			obj.put("YwGuid", this.ywGuid);
	        obj.put("FansLevel", this.fansLevel);
	        obj.put("From", this.reviewFrom);
	        obj.put("RefferContent", this.RefferContent);
	        obj.put("ReviewType", this.ReviewType);
	        obj.put("userDisLiked", this.UserDisLiked);
	        obj.put("RelatedUser", this.RelatedUser);
	        
	        obj.put("FansTitle", this.FansTitle);
	        obj.put("FansTitleType", this.FansTitleType);
	        
		} catch (JSONException e) {
			// Returns null instead of a partly filled object when a put fails.
			obj = null;
			Logger.exception(e);
		}
		return obj;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getQdBookId() {
		return qdBookId;
	}
	public void setQdBookId(long qdBookId) {
		this.qdBookId = qdBookId;
	}
	public long getChapterId() {
		return chapterId;
	}
	public void setChapterId(long chapterId) {
		this.chapterId = chapterId;
	}
	public long getReviewId() {
		return reviewId;
	}
	public void setReviewId(long reviewId) {
		this.reviewId = reviewId;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public long getYwGuid() {
		return ywGuid;
	}
	public void setYwGuid(long ywGuid) {
		this.ywGuid = ywGuid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUserHeadIcon() {
		return userHeadIcon;
	}
	public void setUserHeadIcon(String userHeadIcon) {
		this.userHeadIcon = userHeadIcon;
	}
	public String getUserName() {
		return userName;
	}
	
	public String getFansTitle() {
        return FansTitle;
    }
    public void setFansTitle(String fansTitle) {
        FansTitle = fansTitle;
    }
    public int getFansTitleType() {
        return FansTitleType;
    }
    public void setFansTitleType(int fansTitleType) {
        FansTitleType = fansTitleType;
    }
    public void setUserName(String userName) {
		this.userName = userName;
	}
    public String getFansLevel() {
        return fansLevel;
    }
    public void setFansLevel(String fansLevel) {
        this.fansLevel = fansLevel;
    }
    public String getReviewFrom() {
        return reviewFrom;
    }
    public void setReviewFrom(String from) {
        this.reviewFrom = from;
    }
	public int getAgreeAmount() {
		return agreeAmount;
	}
	public void setAgreeAmount(int agreeAmount) {
		this.agreeAmount = agreeAmount;
	}
	public int getOpposeAmount() {
		return opposeAmount;
	}
	public void setOpposeAmount(int opposeAmount) {
		this.opposeAmount = opposeAmount;
	}
	public int getInteractionStatus() {
		return interactionStatus;
	}
	public void setInteractionStatus(int interactionStatus) {
		this.interactionStatus = interactionStatus;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getRefferContent() {
        return RefferContent;
    }
    public void setRefferContent(String refferContent) {
        RefferContent = refferContent;
    }
    public int getReviewType() {
        return ReviewType;
    }
    public void setReviewType(int reviewType) {
        ReviewType = reviewType;
    }
    public int getUserDisLiked() {
        return UserDisLiked;
    }
    public void setUserDisLiked(int userDisLiked) {
        UserDisLiked = userDisLiked;
    }
    public String getRelatedUser() {
        return RelatedUser;
    }
    public void setRelatedUser(String relatedUser) {
        RelatedUser = relatedUser;
    }
    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeLong(qdBookId);
		dest.writeLong(chapterId);
		dest.writeLong(reviewId);
		dest.writeLong(userId);
		dest.writeLong(ywGuid);
		dest.writeString(content);
		dest.writeString(userHeadIcon);
		dest.writeString(userName);
		dest.writeString(fansLevel);
		dest.writeString(reviewFrom);
		dest.writeInt(agreeAmount);
		dest.writeInt(opposeAmount);
		dest.writeInt(interactionStatus);
		dest.writeLong(createTime);
		dest.writeString(RefferContent);
		dest.writeInt(ReviewType);
		dest.writeInt(UserDisLiked);
		dest.writeString(RelatedUser);
		dest.writeString(FansTitle);
		dest.writeInt(FansTitleType);
	}
	
	/**
	 * Android finds this through the static field named CREATOR when it rebuilds the object from a
	 * parcel.
	 */
	public static final Parcelable.Creator<ChapterCommentItem> CREATOR = new Parcelable.Creator<ChapterCommentItem>() {
		public ChapterCommentItem createFromParcel(Parcel in) {
			return new ChapterCommentItem(in);
		}
		public ChapterCommentItem[] newArray(int size) {
			return new ChapterCommentItem[size];
		}
	};
	
	/**
	 * Reads values in exactly the order writeToParcel wrote them, including id, qdBookId and
	 * chapterId, which JSON does not carry.
	 */
	protected ChapterCommentItem(Parcel in) {
		this.id = in.readInt();
		this.qdBookId = in.readLong();
		this.chapterId = in.readLong();
		this.reviewId = in.readLong();
		this.userId = in.readLong();
		this.ywGuid = in.readLong();
		this.content = in.readString();
		this.userHeadIcon = in.readString();
		this.userName = in.readString();
		this.fansLevel = in.readString();
		this.reviewFrom = in.readString();
		this.agreeAmount = in.readInt();
		this.opposeAmount = in.readInt();
		this.interactionStatus = in.readInt();
		this.createTime = in.readLong();
		this.RefferContent = in.readString();
		this.ReviewType = in.readInt();
		this.UserDisLiked = in.readInt();
		this.RelatedUser = in.readString();
		this.FansTitle = in.readString();
		this.FansTitleType = in.readInt();
	}
	
}
