/*
 * Moves user contact details and an outside-site account (a uid and its site name) between objects
 * and Intent extras. It can be built from an Intent or from four strings, and writeToIntent writes
 * all four back under the keys the Intent constructor reads.
 */
package cn.xs8.app.reader.content;

import android.content.Intent;

public class IntentWriteUser {
	private static final String key_user_mobile = "user_mobile";
	private static final String key_user_email = "user_email";
	private static final String key_outsite_uid = "user_outsite_uid";
	private static final String key_outsite = "outsite";
	private String mobile;
	private String email;
	private String ousite_uid;
	private String outsite;

	public String getOutsite() {
		return outsite;
	}

	public void setOutsite(String outsite) {
		this.outsite = outsite;
	}

	public String getOusite_uid() {
		return ousite_uid;
	}

	public void setOusite_uid(String ousite_uid) {
		this.ousite_uid = ousite_uid;
	}

	/**
	 * An absent key leaves its field null, and a null intent throws NullPointerException here.
	 */
	public IntentWriteUser(Intent intent) {
		mobile = intent.getStringExtra(key_user_mobile);
		email = intent.getStringExtra(key_user_email);
		ousite_uid = intent.getStringExtra(key_outsite_uid);
		outsite = intent.getStringExtra(key_outsite);
	}

	/**
	 * The arguments go to mobile, email, outside uid and outsite, in that order.
	 */
	public IntentWriteUser(String user_mobile, String user_email,
			String user_ousite_uid, String outsite) {
		this.mobile = user_mobile;
		this.email = user_email;
		this.ousite_uid = user_ousite_uid;
		this.outsite = outsite;
	}

	/**
	 * Only the outside site and its uid are required; mobile and email can both be null.
	 */
	public boolean isOk() {
		if (outsite != null && ousite_uid != null) {
			return true;
		} else {
			return false;
		}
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

	/**
	 * Unlike the other writeToIntent methods here, this one has no null check, so a null intent
	 * throws NullPointerException.
	 */
	public void writeToIntent(Intent intent) {
		intent.putExtra(key_user_mobile, mobile);
		intent.putExtra(key_user_email, email);
		intent.putExtra(key_outsite_uid, ousite_uid);
		intent.putExtra(key_outsite, outsite);
	}
}
