/*
 * Holds four String values with plain accessors and no conversion.
 */
package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class Premium extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String premium;
	/**
	 * Kept as text. Working out how much remains, or comparing create_time with end_time, needs
	 * the caller to parse these strings, since this class only stores them.
	 */
	private String remain;
	private String create_time;
	private String end_time;

	public String getPremium() {
		return premium;
	}

	public void setPremium(String premium) {
		this.premium = premium;
	}

	public String getRemain() {
		return remain;
	}

	public void setRemain(String remain) {
		this.remain = remain;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
}
