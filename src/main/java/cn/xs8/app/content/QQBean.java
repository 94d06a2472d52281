/*
 * Groups two static nested record types under an outer class with no fields of its own. Each
 * nested type stores String values behind plain accessors and can be built without a QQBean
 * instance.
 */
package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class QQBean extends BeanParent {
	private static final long serialVersionUID = 1L;


	/**
	 * Six String values stored as given. sign and timestamp are kept, not computed or checked, and
	 * money stays text for the caller to parse.
	 */
	public static class TenPay extends BeanParent {
		private static final long serialVersionUID = 1L;

		private String bargainor_id;
		private String user_id;
		private String token_id;
		private String timestamp;
		private String sign;
		private String money;

		public String getBargainor_id() {
			return bargainor_id;
		}

		public void setBargainor_id(String bargainor_id) {
			this.bargainor_id = bargainor_id;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getToken_id() {
			return token_id;
		}

		public void setToken_id(String token_id) {
			this.token_id = token_id;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

	}

	/**
	 * Holds a single id string.
	 */
	public static class Complete extends BeanParent {
		private static final long serialVersionUID = 1L;

		private String openid;

		public String getOpenid() {
			return openid;
		}

		public void setOpenid(String openid) {
			this.openid = openid;
		}

	}
}
