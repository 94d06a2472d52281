/*
 * Holds three String values for one entry behind plain getters and setters, with nothing checked
 * or converted.
 */
package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class Data_RewardLog extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String title;
	/**
	 * A count stored as text. A caller adding entries together must parse it and handle null or
	 * non-numeric input.
	 */
	private String number;
	private String dateline;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}
