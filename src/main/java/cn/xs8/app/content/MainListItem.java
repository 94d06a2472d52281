/*
 * Carries four String values and one int with plain accessors. Nothing is checked, and strings
 * start null.
 */
package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class MainListItem extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String title;
	private String contentdescription;
	private String imgurl;
	private String clickurl;
	/**
	 * Plain int with no range check. It starts at 0 when never set, so any code treating it as a
	 * colour gets 0 for unset items.
	 */
	private int color;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContentdescription() {
		return contentdescription;
	}

	public void setContentdescription(String contentdescription) {
		this.contentdescription = contentdescription;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getClickurl() {
		return clickurl;
	}

	public void setClickurl(String clickurl) {
		this.clickurl = clickurl;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
