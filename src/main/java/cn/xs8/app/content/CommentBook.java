/*
 * Groups three String values with plain accessors. Setting one leaves the others untouched, and
 * unset values read back as null.
 */
package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class CommentBook extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String author;
	private String bookname;
	/**
	 * An identifier kept as a String, so leading zeros or non-numeric ids pass through unchanged.
	 */
	private String bid;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getBookname() {
		return bookname;
	}

	public void setBookname(String bookname) {
		this.bookname = bookname;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}
}
