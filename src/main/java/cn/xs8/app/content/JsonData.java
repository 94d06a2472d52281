/*
 * Groups several nested data classes under one outer type. Response pairs an error code and
 * message with a raw response string. BeanParent gives its subclasses an error flag and a message,
 * and Session and User.Coin extend it. Session and Response are static nested classes and can be
 * created on their own. User and Coin are inner classes, so a Coin needs a User instance, which in
 * turn needs a JsonData instance.
 */
package cn.xs8.app.content;

public class JsonData {

	public static class Response {

		
		/**
		 * err_code:错误代码
		 */
		private int err_code;
		
		/**
		 * err_msg:错误提示信息
		 */
		private String err_msg;
		
		/**
		 * response：数据
		 */
		private String response;
		
		/**
		 * Leaves err_code at 0 and both strings null.
		 */
		public Response() {
			
		}

		@Override
		public String toString() {
			// Lists all three fields in one string; a null string prints as null.
			return "Response [err_code=" + err_code + ", err_msg=" + err_msg
					+ ", response=" + response + "]";
		}

		public Response(int err_code, String err_msg, String response) {
			super();
			this.err_code = err_code;
			this.err_msg = err_msg;
			this.response = response;
		}

		public int getErr_code() {
			return err_code;
		}

		public void setErr_code(int err_code) {
			this.err_code = err_code;
		}

		public String getErr_msg() {
			return err_msg;
		}

		public void setErr_msg(String err_msg) {
			this.err_msg = err_msg;
		}

		public String getResponse() {
			return response;
		}

		public void setResponse(String response) {
			this.response = response;
		}

	}
	
	/**
	 * 创建一个在所有bean中公用的基本类型成员
	 */
	public static abstract class BeanParent{
		private boolean isErr;
		private String err_msg;
		
		/**
		 * Starts with no error and an empty message rather than null, so getErr_msg returns
		 * non-null unless a setter or the second constructor passes null.
		 */
		public BeanParent() {
			isErr = false;
			err_msg = "";
		}
		public BeanParent(boolean isErr, String err_msg) {
			this.isErr = isErr;
			this.err_msg = err_msg;
		}
		
		public boolean isErr() {
			return isErr;
		}
		public void setErr(boolean isErr) {
			this.isErr = isErr;
		}
		public String getErr_msg() {
			return err_msg;
		}
		public void setErr_msg(String err_msg) {
			this.err_msg = err_msg;
		}
		
	}

	public static class Session extends BeanParent {
		
		private int ssid;
		
		private String sskey;
		
		
		/**
		 * Neither constructor sets dateline, so it stays 0 until setDateline is called.
		 */
		private long dateline;
			
		
		/**
		 * Implicitly runs BeanParent(), so isErr is false and err_msg is empty, while ssid stays 0
		 * and sskey null.
		 */
		public Session() {
			
		}
		public Session(int ssid, String sskey) {
			this.ssid = ssid;
			this.sskey = sskey;

		}
		@Override
		public String toString() {
			return "Session [ssid=" + ssid + ", sskey=" + sskey + ", dateline="
					+ dateline + "]";
		}

		public int getSsid() {
			return ssid;
		}

		public void setSsid(int ssid) {
			this.ssid = ssid;
		}

		public String getSskey() {
			return sskey;
		}

		public void setSskey(String sskey) {
			this.sskey = sskey;
		}


		public long getDateline() {
			return dateline;
		}

		public void setDateline(long dateline) {
			this.dateline = dateline;
		}
		
	}
	
	/**
	 * A non-static inner class whose only member is Coin; creating one needs an enclosing JsonData
	 * instance.
	 */
	public class User {
		
		/**
		 * Also non-static, so an instance is made from a User, for example user.new Coin(5, 1).
		 */
		public class Coin extends BeanParent {
			private int coin;
			private int vip_level;
			
			/**
			 * The explicit zeros match the int defaults; super() leaves the error flag false and
			 * the message empty.
			 */
			public Coin() {
				super();
				coin = 0;
				vip_level = 0;
			}
			public Coin(int coin, int vip_level) {
				super();
				this.coin = coin;
				this.vip_level = vip_level;
			}
			public int getCoin() {
				return coin;
			}
			public void setCoin(int coin) {
				this.coin = coin;
			}
			public int getVip_level() {
				return vip_level;
			}
			public void setVip_level(int vip_level) {
				this.vip_level = vip_level;
			}
			
		}

	}

}
