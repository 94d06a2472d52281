/*
 * Holds four values of a server reply, all strings, through getter and setter pairs that pass them
 * through unchanged. Unset fields stay null, and nothing is checked or converted here.
 */
package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class UserPunch extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String msg;
	/**
	 * A string even where it holds a count, so callers parse it and must cope with null or text
	 * that is not a number.
	 */
	private String coin;
	private String serial_times;
	private String date;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getSerial_times() {
		return serial_times;
	}

	public void setSerial_times(String serial_times) {
		this.serial_times = serial_times;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
