/*
 * Holds five values of a server reply, all as strings, through getter and setter pairs that copy
 * the reference in and out with no parsing or checks. An unset field stays null.
 */
package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class UserCoin extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String message;
	private String signed;
	private String hxb;
	/**
	 * A string even where the server's value is a number, so callers convert it themselves and
	 * must handle null or non-numeric text.
	 */
	private String days;
	private String today;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSigned() {
		return signed;
	}

	public void setSigned(String signed) {
		this.signed = signed;
	}

	public String getHxb() {
		return hxb;
	}

	public void setHxb(String hxb) {
		this.hxb = hxb;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}
}
