/*
 * Holds seven request parameters, appid, bargainorid, tokenid, pubacc, sign, nonce and timestamp,
 * as plain fields with accessors. Nothing here builds sign from the other values or checks it
 * against them, so whoever fills the object must set them consistently.
 */
package cn.xs8.app.content;


public class QqWalletBean extends BeanParent{
	
	private String appid;

	private String bargainorid;
	private String tokenid;
	private String pubacc;
	private String sign;
	private String nonce;
	/**
	 * A long, unlike the other fields, which are Strings; it stays 0 until setTimestamp is called,
	 * and this class does not fix its unit.
	 */
	private long timestamp;
	public String getAppid() {
		return appid;
	}
	public String getBargainorid() {
		return bargainorid;
	}
	public String getTokenid() {
		return tokenid;
	}
	public String getPubacc() {
		return pubacc;
	}
	public String getSign() {
		return sign;
	}
	public String getNonce() {
		return nonce;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public void setBargainorid(String bargainorid) {
		this.bargainorid = bargainorid;
	}
	public void setTokenid(String tokenid) {
		this.tokenid = tokenid;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public void setPubacc(String pubacc) {
		this.pubacc = pubacc;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setNonce(String nonce) {
		this.nonce = nonce;
	}



}
