/*
 * Stores one entry of five String values with plain accessors, and each setter replaces only its
 * own field.
 */
package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class Data_PayLog extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String ordercode;
	/**
	 * Money, coin and premium are all kept as text, so any arithmetic between them, such as
	 * checking a total, needs the caller to parse each value first.
	 */
	private String money;
	private String coin;
	private String premium;
	private String dateline;

	public String getOrdercode() {
		return ordercode;
	}

	public void setOrdercode(String ordercode) {
		this.ordercode = ordercode;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getPremium() {
		return premium;
	}

	public void setPremium(String premium) {
		this.premium = premium;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}
