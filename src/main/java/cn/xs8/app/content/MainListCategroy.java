/*
 * Holds a title, an int colour and an image string, plus a list of MainListItem entries filled by
 * callers.
 */
package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class MainListCategroy extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String title;
	private int color;
	private String imgurl;
	/**
	 * Public and created empty with the object, so it is never null at first and callers add items
	 * to it directly. The same list instance is shared with whoever reads it.
	 */
	public ArrayList<MainListItem> mList = new ArrayList<MainListItem>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
