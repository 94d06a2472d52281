/*
 * Holds one comment entry (bid, id, uid, username, timeline, content_short, replys and vip_level,
 * all strings) that Android can pass between components through a Parcel. writeToParcel and the
 * private Parcel constructor work as a pair: the constructor reads the fields back in exactly the
 * order they were written. CREATOR is how the platform reaches that constructor.
 */
package cn.xs8.app.content;

import android.os.Parcel;
import android.os.Parcelable;

public class Book_Comment_List_Hot_New implements Parcelable {

	public Book_Comment_List_Hot_New() {
		super();
	}

	public Book_Comment_List_Hot_New(String bid, String id, String uid,
			String username, String timeline, String content_short,
			String replys, String vip_level) {
		super();
		this.bid = bid;
		this.id = id;
		this.uid = uid;
		this.username = username;
		this.timeline = timeline;
		this.content_short = content_short;
		this.replys = replys;
		this.vip_level = vip_level;
	}

	private String id;

	private String uid;
	// 用户名
	private String username;

	private String timeline;

	private String content_short;

	private String replys;

	private String vip_level;

	private String bid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTimeline() {
		return timeline;
	}

	public void setTimeline(String timeline) {
		this.timeline = timeline;
	}

	public String getContent_short() {
		return content_short;
	}

	public void setContent_short(String content_short) {
		this.content_short = content_short;
	}

	public String getReplys() {
		return replys;
	}

	public void setReplys(String replys) {
		this.replys = replys;
	}

	public String getVip_level() {
		return vip_level;
	}

	public void setVip_level(String vip_level) {
		this.vip_level = vip_level;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	/**
	 * Returns the same CREATOR instance held in the static field.
	 */
	public static Parcelable.Creator<Book_Comment_List_Hot_New> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written into the Parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		// The write order is bid, id, uid, username, timeline, content_short, replys, vip_level.
		// Adding or reordering a field here needs the same change in the Parcel constructor, or
		// every later value is read into the wrong field.
		parcel.writeString(bid);
		parcel.writeString(id);
		parcel.writeString(uid);
		parcel.writeString(username);
		parcel.writeString(timeline);
		parcel.writeString(content_short);
		parcel.writeString(replys);
		parcel.writeString(vip_level);
	}

	/**
	 * The platform calls createFromParcel to rebuild an entry, and newArray to allocate a typed
	 * array of the requested size whose slots start null.
	 */
	public static final Parcelable.Creator<Book_Comment_List_Hot_New> CREATOR = new Creator<Book_Comment_List_Hot_New>() {
		@Override
		public Book_Comment_List_Hot_New[] newArray(int size) {
			return new Book_Comment_List_Hot_New[size];
		}

		@Override
		public Book_Comment_List_Hot_New createFromParcel(Parcel in) {
			return new Book_Comment_List_Hot_New(in);
		}
	};

	/**
	 * Private, so Parcel-based construction goes only through CREATOR. A null string written by
	 * writeString is read back as null.
	 */
	private Book_Comment_List_Hot_New(Parcel in) {
		bid = in.readString();
		id = in.readString();
		uid = in.readString();
		username = in.readString();
		timeline = in.readString();
		content_short = in.readString();
		replys = in.readString();
		vip_level = in.readString();
	}

}
