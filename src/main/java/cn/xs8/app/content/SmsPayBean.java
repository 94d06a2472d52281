package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class SmsPayBean extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String sms_on_order;
	private String money;

	public String getSms_on_order() {
		return sms_on_order;
	}

	public void setSms_on_order(String sms_on_order) {
		this.sms_on_order = sms_on_order;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public static class SmsPirce extends BeanParent {
		private static final long serialVersionUID = 1L;

		private int scale;
		private String channel;

		public int getScale() {
			return scale;
		}

		public void setScale(int scale) {
			this.scale = scale;
		}

		public String getChannel() {
			return channel;
		}

		public void setChannel(String channel) {
			this.channel = channel;
		}

		/** Keys of the operators' price lists in channel: China Mobile, Telecom, Unicom. */
		public static String key_cm() {
			return "cm";
		}

		public static String key_ct() {
			return "ct";
		}

		public static String key_cu() {
			return "cu";
		}

	}
}
