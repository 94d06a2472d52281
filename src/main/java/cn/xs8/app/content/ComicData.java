/*
 * Carries one record of five String values, each with a getter and setter. Nothing is validated,
 * so any field may be null or empty.
 */
package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class ComicData extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String id;
	private String cover;
	private String title;
	private String author;
	/**
	 * A count kept as a String, so a caller that wants arithmetic must parse it and cope with a
	 * value that is not a number.
	 */
	private String chapters_total;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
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

	public String getChapters_total() {
		return chapters_total;
	}

	public void setChapters_total(String chapters_total) {
		this.chapters_total = chapters_total;
	}
}
