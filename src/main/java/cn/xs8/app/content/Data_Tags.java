/*
 * Wraps a single tag name, which can be read directly or through the accessors.
 */
package cn.xs8.app.content;

public class Data_Tags {
	public String tag_name;

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}
}
