/*
 * Stores three String values for one entry with plain getters and setters. No field is checked, so
 * a missing value simply stays null.
 */
package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class Corver_recommend extends BeanParent {
	private static final long serialVersionUID = 1L;

	/**
	 * Identifier held as text and never parsed here.
	 */
	private String bid;
	private String title;
	private String author;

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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
}
