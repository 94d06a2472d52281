/*
 * Holds uid, username, client_auth and raw_pass as Strings, which are set either through the
 * four-argument constructor or one at a time.
 */
package cn.xs8.app.content;


public class Register extends BeanParent {

	private String uid;
	private String username;
	private String client_auth;
	private String raw_pass;
	

	/**
	 * Leaves all four fields null.
	 */
	public Register(){}
	
	/**
	 * The explicit super() runs the no-argument BeanParent constructor, which the empty
	 * constructor also calls implicitly.
	 */
	public Register(String uid, String username, String client_auth,
			String raw_pass) {
		super();
		this.uid = uid;
		this.username = username;
		this.client_auth = client_auth;
		this.raw_pass = raw_pass;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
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

	public String getRaw_pass() {
		return raw_pass;
	}

	public void setRaw_pass(String raw_pass) {
		this.raw_pass = raw_pass;
	}

}
