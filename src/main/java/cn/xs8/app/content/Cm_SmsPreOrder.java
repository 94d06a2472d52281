/*
 * Holds the fields of one reply as plain values: every member is a String except one boolean, and
 * each has a getter and setter that reads or replaces it with no checks or conversion. An instance
 * starts with all strings null and the flag false until its setters run.
 */
package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class Cm_SmsPreOrder extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String merId;
	private String goodsId;
	private String orderId;
	private String merDate;
	/**
	 * Kept as text. Nothing here parses it, so callers that need a number must convert it and
	 * handle an empty or non-numeric value themselves.
	 */
	private String amount;
	private String merPriv;
	private String expand;
	private String goodsInf;
	private boolean boolean_;

	public String getMerId() {
		return merId;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getMerDate() {
		return merDate;
	}

	public void setMerDate(String merDate) {
		this.merDate = merDate;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getMerPriv() {
		return merPriv;
	}

	public void setMerPriv(String merPriv) {
		this.merPriv = merPriv;
	}

	public String getExpand() {
		return expand;
	}

	public void setExpand(String expand) {
		this.expand = expand;
	}

	public String getGoodsInf() {
		return goodsInf;
	}

	public void setGoodsInf(String goodsInf) {
		this.goodsInf = goodsInf;
	}

	/**
	 * Reads the only non-String field, which stays false until setBoolean is called.
	 */
	public boolean getBoolean() {
		return boolean_;
	}

	public void setBoolean(boolean boolean_) {
		this.boolean_ = boolean_;
	}
}
