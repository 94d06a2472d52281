/*
 * Holds five String values for one detailed record, each read and replaced by a plain accessor
 * pair with no checks; unset fields are null.
 */
package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class ComicDetail extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String title;
	private String author;
	private String cover;
	private String brief;
	/**
	 * Kept as a single String. Any structure inside it, such as a list, is not parsed by this
	 * class and must be decoded by the caller.
	 */
	private String chapters;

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

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getChapters() {
		return chapters;
	}

	public void setChapters(String chapters) {
		this.chapters = chapters;
	}
}
