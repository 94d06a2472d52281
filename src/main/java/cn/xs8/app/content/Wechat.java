/*
 * Holds the eight values of one server reply as strings, each behind a getter and setter that
 * store and return it unchanged. Nothing here checks, combines or signs the values, so every field
 * is handed on exactly as it arrived. Fields the reply omits stay null.
 */
package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class Wechat extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String appid;
	private String noncestr;
	private String pkg;
	/**
	 * A field of its own, separate from pkg; the two are set and read independently, and neither
	 * setter touches the other.
	 */
	private String packageval;
	private String partnerid;
	private String prepayid;
	private String sign;
	/**
	 * Kept as text, not a number, so its exact characters are preserved as the server sent them.
	 */
	private String timestamp;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public String getPackageval() {
		return packageval;
	}

	public void setPackageval(String packageval) {
		this.packageval = packageval;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
