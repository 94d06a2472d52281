package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class AliPayBean extends BeanParent {
	private static final long serialVersionUID = 1L;


	public static class UserInfo extends BeanParent {
		private static final long serialVersionUID = 1L;

		private String outsite_uid;
		private String mobile;
		private String email;
		private boolean tokenOk;
		private boolean timeOver;
		private String refresh_token;
		private String access_token;
		private String access_token_expires;

		public String getOutsite_uid() {
			return outsite_uid;
		}

		public void setOutsite_uid(String outsite_uid) {
			this.outsite_uid = outsite_uid;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public boolean isTokenOk() {
			return tokenOk;
		}

		public void setTokenOk(boolean tokenOk) {
			this.tokenOk = tokenOk;
		}

		public boolean isTimeOver() {
			return timeOver;
		}

		public void setTimeOver(boolean timeOver) {
			this.timeOver = timeOver;
		}

		public String getRefresh_token() {
			return refresh_token;
		}

		public void setRefresh_token(String refresh_token) {
			this.refresh_token = refresh_token;
		}

		public String getAccess_token() {
			return access_token;
		}

		public void setAccess_token(String access_token) {
			this.access_token = access_token;
		}

		public String getAccess_token_expires() {
			return access_token_expires;
		}

		public void setAccess_token_expires(String access_token_expires) {
			this.access_token_expires = access_token_expires;
		}

	}

	public static class PayOrder extends BeanParent {
		private static final long serialVersionUID = 1L;

		private String order;
		private String maney;
		private String access_token;
		private String refresh_token;
		private String access_token_expires;

		public String getOrder() {
			return order;
		}

		public void setOrder(String order) {
			this.order = order;
		}

		public String getManey() {
			return maney;
		}

		public void setManey(String maney) {
			this.maney = maney;
		}

		public String getAccess_token() {
			return access_token;
		}

		public void setAccess_token(String access_token) {
			this.access_token = access_token;
		}

		public String getRefresh_token() {
			return refresh_token;
		}

		public void setRefresh_token(String refresh_token) {
			this.refresh_token = refresh_token;
		}

		public String getAccess_token_expires() {
			return access_token_expires;
		}

		public void setAccess_token_expires(String access_token_expires) {
			this.access_token_expires = access_token_expires;
		}

	}
}
