/*
 * Plain holder for a pair of session strings, ssid and sskey, set in the constructor and
 * changeable through setters.
 */
package cn.xs8.app.content;

public class Hx_Session {
	
	private String ssid;
	private String sskey;
	public Hx_Session(String ssid,String sskey){
		this.ssid=ssid;
		this.sskey=sskey;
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
	
}
