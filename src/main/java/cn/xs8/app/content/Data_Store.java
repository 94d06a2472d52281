/*
 * Describes one book entry in a listing. Every field is a String, including counts such as favs,
 * hits and bytes. Only the default constructor exists, so all fields start null and are filled
 * through the setters.
 */
package cn.xs8.app.content;

public class Data_Store {
	/**
	 * The book id is a String here, whereas Data_Rec stores bid as an int, so moving ids between
	 * the two needs a conversion.
	 */
	private String bid;
	private String favs;
	private String hits;
	private String texts;
	private String vote;
	private String title;
	private String sort_tag; // 分类
	private String pubtime;
	private String bookstatus;
	/**
	 * bytes is kept as text; a caller that wants a number must parse it and must handle null or
	 * non-numeric values itself.
	 */
	private String bytes;
	private String intro_short;
	/**
	 * vipbook is also a String, so any flag it carries must be compared as text.
	 */
	private String vipbook;

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getFavs() {
		return favs;
	}

	public void setFavs(String favs) {
		this.favs = favs;
	}

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public String getTexts() {
		return texts;
	}

	public void setTexts(String texts) {
		this.texts = texts;
	}

	public String getVote() {
		return vote;
	}

	public void setVote(String vote) {
		this.vote = vote;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSort_tag() {
		return sort_tag;
	}

	public void setSort_tag(String sort_tag) {
		this.sort_tag = sort_tag;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getBookstatus() {
		return bookstatus;
	}

	public void setBookstatus(String bookstatus) {
		this.bookstatus = bookstatus;
	}

	public String getBytes() {
		return bytes;
	}

	public void setBytes(String bytes) {
		this.bytes = bytes;
	}

	public String getIntro_short() {
		return intro_short;
	}

	public void setIntro_short(String intro_short) {
		this.intro_short = intro_short;
	}

	public String getVipbook() {
		return vipbook;
	}

	public void setVipbook(String vipbook) {
		this.vipbook = vipbook;
	}

}
