/*
 * Holds list, newNum and totalNum beside the inherited error fields, all stored as strings,
 * including the counts, and all null until set.
 */
package cn.xs8.app.content;

public class AuthorRingList extends BeanParent {
	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public String getNewNum() {
		return newNum;
	}

	public void setNewNum(String newNum) {
		this.newNum = newNum;
	}

	public String getList() {
		return list;
	}

	public void setList(String list) {
		this.list = list;
	}

	private String list, newNum,totalNum;

}
