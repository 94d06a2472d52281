/*
 * Holds a chapter's tid, viptext, title, bytes and dateline, all as Strings with no defaults, so
 * an unset field reads as null.
 */
package cn.xs8.app.content;

public class First_Chapter_Last {
	private String tid;
	private String viptext;
	private String title;
	/**
	 * bytes is kept as text, so callers must parse it if they need a number.
	 */
	private String bytes;
	private String dateline;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getViptext() {
		return viptext;
	}

	public void setViptext(String viptext) {
		this.viptext = viptext;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBytes() {
		return bytes;
	}

	public void setBytes(String bytes) {
		this.bytes = bytes;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

}
