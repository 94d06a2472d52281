/*
 * Models one reply made of seven String members plus five static nested record types, each a plain
 * set of String fields with accessors. The outer members are stored as text rather than as the
 * nested types, so a caller that wants the structured records must decode the strings and fill the
 * nested types itself. The nested classes are static, so each can be created on its own without a
 * Main instance. No member is validated, and unset strings stay null.
 */
package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class Main extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String announce;
	private String rec_area;
	/**
	 * Public and without accessors, unlike its neighbours, so callers read and write it directly.
	 * Any code that copies fields only through getters and setters would skip it.
	 */
	public String limited;
	private String active;
	private String activity;
	private String active2;
	private String rec_comic;

	public String getAnnounce() {
		return announce;
	}

	public void setAnnounce(String announce) {
		this.announce = announce;
	}

	public String getRec_area() {
		return rec_area;
	}

	public void setRec_area(String rec_area) {
		this.rec_area = rec_area;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getActive2() {
		return active2;
	}

	public void setActive2(String active2) {
		this.active2 = active2;
	}

	public String getRec_comic() {
		return rec_comic;
	}

	public void setRec_comic(String rec_comic) {
		this.rec_comic = rec_comic;
	}

	/**
	 * A record of five String values. Its fields match Home_Activity one for one, yet the two are
	 * separate types and cannot be passed for each other.
	 */
	public static class Home_Active extends BeanParent {
		private static final long serialVersionUID = 1L;

		private String url;
		private String bid;
		private String imgurl;
		private String title;
		private String intro_short;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getBid() {
			return bid;
		}

		public void setBid(String bid) {
			this.bid = bid;
		}

		public String getImgurl() {
			return imgurl;
		}

		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getIntro_short() {
			return intro_short;
		}

		public void setIntro_short(String intro_short) {
			this.intro_short = intro_short;
		}

	}

	/**
	 * A smaller record holding only a url and an id string.
	 */
	public static class Home_Active2 extends BeanParent {
		private static final long serialVersionUID = 1L;

		private String url;
		private String bid;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getBid() {
			return bid;
		}

		public void setBid(String bid) {
			this.bid = bid;
		}

	}

	/**
	 * Has the same five fields as Home_Active but is an independent type with its own accessors.
	 */
	public static class Home_Activity extends BeanParent {
		private static final long serialVersionUID = 1L;

		private String url;
		private String bid;
		private String imgurl;
		private String title;
		private String intro_short;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getBid() {
			return bid;
		}

		public void setBid(String bid) {
			this.bid = bid;
		}

		public String getImgurl() {
			return imgurl;
		}

		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getIntro_short() {
			return intro_short;
		}

		public void setIntro_short(String intro_short) {
			this.intro_short = intro_short;
		}

	}

	/**
	 * Pairs a data string with a time string. rec_data is text, so any list inside it must be
	 * decoded by the caller.
	 */
	public static class Limited extends BeanParent {
		private static final long serialVersionUID = 1L;

		private String rec_data;
		private String rec_datetime;

		public String getRec_data() {
			return rec_data;
		}

		public void setRec_data(String rec_data) {
			this.rec_data = rec_data;
		}

		public String getRec_datetime() {
			return rec_datetime;
		}

		public void setRec_datetime(String rec_datetime) {
			this.rec_datetime = rec_datetime;
		}

	}

	/**
	 * One item of three strings. The end time is raw text, so comparing it with the current time
	 * needs parsing and format knowledge outside this class.
	 */
	public static class Limit extends BeanParent {
		private static final long serialVersionUID = 1L;

		private String bid;
		private String title;
		private String endtime;

		public String getBid() {
			return bid;
		}

		public void setBid(String bid) {
			this.bid = bid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getEndtime() {
			return endtime;
		}

		public void setEndtime(String endtime) {
			this.endtime = endtime;
		}

	}
}
