/*
 * Holds a user's account data: uid and coin balance as ints, and the name, client_auth, vip level,
 * raw_pass, ticket, the ssid and sskey pair, status, two baidu values and a bound phone, all as
 * Strings. No constructor is declared, so every String starts null and both ints start at 0.
 */
package cn.xs8.app.content;


public class User extends BeanParent {
	
	/**
	 * An int, unlike the String uid kept in Register, so copying the value between the two needs a
	 * conversion.
	 */
	private int uid;
	
	private String username;
	
	private String client_auth;
	
	/**
	 * An int, so a balance that was never set reads as 0 rather than as missing.
	 */
	private int coin;
	
	/**
	 * A String here, while JsonData.User.Coin keeps vip_level as an int, so moving the value
	 * between them needs a conversion.
	 */
	private String vip_level;

	private String raw_pass;

	private String ticket;
	
	/**
	 * A String, as in the standalone Session class, not the int used by JsonData.Session.
	 */
	private String ssid;
	
	private String sskey;
	
	private String status;
	
	private String baidu_id;
	
	private String baidu_channel;
	
	private String bind_phone;
	
	public String getBind_phone() {
		return bind_phone;
	}

	public void setBind_phone(String bind_phone) {
		this.bind_phone = bind_phone;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getClient_auth() {
		return client_auth;
	}

	public void setClient_auth(String client_auth) {
		this.client_auth = client_auth;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public String getVip_level() {
		return vip_level;
	}

	public void setVip_level(String vip_level) {
		this.vip_level = vip_level;
	}

	public String getRaw_pass() {
		return raw_pass;
	}

	public void setRaw_pass(String raw_pass) {
		this.raw_pass = raw_pass;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getSskey() {
		return sskey;
	}

	public void setSskey(String sskey) {
		this.sskey = sskey;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getBaidu_id() {
		return baidu_id;
	}
	public void setBaidu_id(String baidu_id) {
		this.baidu_id = baidu_id;
	}
	public String getBaidu_channel() {
		return baidu_channel;
	}
	public void setBaidu_channel(String baidu_channel) {
		this.baidu_channel = baidu_channel;
	}

}
