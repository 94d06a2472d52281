/*
 * Holds one host_list string behind a plain getter and setter.
 */
package cn.xs8.app.reader.content;

public class Hosts {
	private String host_list;

	public String getHost_list() {
		return host_list;
	}

	public void setHost_list(String host_list) {
		this.host_list = host_list;
	}
}
