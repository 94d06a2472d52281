/*
 * Keeps a tag list as one String, with no parsing done here.
 */
package cn.xs8.app.content;


public class Tags extends BeanParent {
	private String tag_list;
	/**
	 * 取json中的 tags中的标签列表
	 */
	public String getTag_list() {
		return tag_list;
	}
	public void setTag_list(String tag_list) {
		this.tag_list = tag_list;
	}
}
