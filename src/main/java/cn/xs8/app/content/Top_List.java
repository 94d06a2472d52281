/*
 * Carries one entry of a server reply as four properties; each getter and setter stores or returns
 * the value unchanged, with no checks and Java's defaults (null, or 0 for the id) until set.
 */
package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class Top_List extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String top_name;
	private String img;
	private int top_id;
	/**
	 * Held as a raw string, so any structure inside it is left for the caller to parse.
	 */
	private String top_list;

	public String getTop_name() {
		return top_name;
	}

	public void setTop_name(String top_name) {
		this.top_name = top_name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getTop_id() {
		return top_id;
	}

	public void setTop_id(int top_id) {
		this.top_id = top_id;
	}

	public String getTop_list() {
		return top_list;
	}

	public void setTop_list(String top_list) {
		this.top_list = top_list;
	}
}
