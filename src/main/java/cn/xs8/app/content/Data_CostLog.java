/*
 * Holds one entry of five String values, read and replaced through plain accessors that do no
 * conversion or validation.
 */
package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class Data_CostLog extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String title;
	private String chapter_title;
	private String action;
	/**
	 * The amount stays a String, so summing entries requires the caller to parse each one; a null
	 * or non-numeric value would fail there, not here.
	 */
	private String price;
	/**
	 * Raw time text with no format applied.
	 */
	private String dateline;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getChapter_title() {
		return chapter_title;
	}

	public void setChapter_title(String chapter_title) {
		this.chapter_title = chapter_title;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}
