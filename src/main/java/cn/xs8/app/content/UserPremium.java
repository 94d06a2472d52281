/*
 * Keeps a list and a remaining total, both as unparsed Strings, so remain_total must be parsed
 * before it is used as a number.
 */
package cn.xs8.app.content;


public class UserPremium extends BeanParent {

	private String lists;

	private String remain_total;
	

	public String getLists() {
		return lists;
	}

	public void setLists(String lists) {
		this.lists = lists;
	}

	public String getRemain_total() {
		return remain_total;
	}

	public void setRemain_total(String remain_total) {
		this.remain_total = remain_total;
	}

}
