/*
 * Describes one saved entry with seven String values and one int, each exposed through a plain
 * getter and setter. Nothing is validated: strings start null and the int starts at zero until
 * set.
 */
package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class FavoriteBooks extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String bid;
	private String dateline;
	/**
	 * The only numeric field. An entry built without calling setTid reports 0, which callers
	 * cannot tell apart from a real zero.
	 */
	private int tid;
	private String viptext;
	private String title;
	/**
	 * Kept as text, so any flag or choice it encodes must be interpreted by the caller.
	 */
	private String bookcase;
	private String author;
	private String texts;

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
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

	public String getBookcase() {
		return bookcase;
	}

	public void setBookcase(String bookcase) {
		this.bookcase = bookcase;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTexts() {
		return texts;
	}

	public void setTexts(String texts) {
		this.texts = texts;
	}
}
