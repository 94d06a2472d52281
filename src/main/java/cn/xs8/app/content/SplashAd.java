/*
 * Holds five String values with plain getters and setters; none is parsed or checked.
 */
package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class SplashAd extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String bid;
	private String url;
	private String pic;
	/**
	 * Kept as text even if it holds a number. A caller using it as a duration must parse it and
	 * handle null or non-numeric values.
	 */
	private String time;
	private String jump;

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getJump() {
		return jump;
	}

	public void setJump(String jump) {
		this.jump = jump;
	}
}
