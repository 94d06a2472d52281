/*
 * Gathers six string extras from an Intent into fields and can write them back to another Intent
 * under the same keys. isOk reports whether enough of them arrived, and clear empties every field.
 */
package cn.xs8.app.reader.content;

import android.content.Intent;

public class IntentAlipay{
	
	String alipay_user_id;
	String auth_code;
	String app_id;
	String version;
	String alipay_client_version;
	String source;
	/**
	 * getStringExtra returns null for a key that is absent, so a missing extra leaves its field
	 * null.
	 */
	public IntentAlipay(Intent intent) {
		alipay_user_id=intent.getStringExtra("alipay_user_id");
		auth_code=intent.getStringExtra("auth_code");
		app_id=intent.getStringExtra("app_id");
		version=intent.getStringExtra("version");
		alipay_client_version=intent.getStringExtra("alipay_client_version");
		source=intent.getStringExtra("source");
	}
	/**
	 * The check covers five fields; source may be null and the result is still true.
	 */
	public boolean isOk(){
		if (alipay_user_id != null && auth_code != null&&app_id!=null&&version!=null&&alipay_client_version!=null) {
			return true;
		}else{
			return false;
		}
	}
	public String getAlipay_user_id() {
		return alipay_user_id;
	}
	public void setAlipay_user_id(String alipay_user_id) {
		this.alipay_user_id = alipay_user_id;
	}
	public String getAuth_code() {
		return auth_code;
	}
	public void setAuth_code(String auth_code) {
		this.auth_code = auth_code;
	}
	public String getApp_id() {
		return app_id;
	}
	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getAlipay_client_version() {
		return alipay_client_version;
	}
	public void setAlipay_client_version(String alipay_client_version) {
		this.alipay_client_version = alipay_client_version;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}

	@Override
	public String toString() {
		return "IntentAlipay [alipay_user_id=" + alipay_user_id + ", auth_code="
				+ auth_code + ", app_id=" + app_id + ", version=" + version
				+ ", alipay_client_version=" + alipay_client_version
				+ ", source=" + source + "]";
	}
	/**
	 * Writes all six fields under the keys the constructor reads, including null ones, so new
	 * IntentAlipay(intent) restores the same values.
	 */
	public void writeToIntent(Intent intent){
		intent.putExtra("alipay_user_id", alipay_user_id);
		intent.putExtra("auth_code", auth_code);
		intent.putExtra("app_id", app_id);
		intent.putExtra("version", version);
		intent.putExtra("alipay_client_version", alipay_client_version);
		intent.putExtra("source", source);
	}
	/**
	 * After this call isOk returns false until the fields are set again.
	 */
	public void clear(){
		this.alipay_user_id =null;
		this.auth_code =null;
		 app_id=null;
		 version=null;
		 alipay_client_version=null;
		 source=null;
	}
}
