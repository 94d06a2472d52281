/*
 * Stores four String values with plain accessors, each setter replacing only its own field.
 */
package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class SystemPop extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String link;
	private String txt;
	/**
	 * A version kept as text. Comparing it with another version needs parsing outside this class,
	 * since plain string order ranks "10" below "9".
	 */
	private String version;
	private String img;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
