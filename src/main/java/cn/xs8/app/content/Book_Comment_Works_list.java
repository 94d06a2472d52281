/*
 * Holds a data string starting as "" and a page_num starting at 0, with the inherited error
 * fields; the one-argument constructor sets data only.
 */
package cn.xs8.app.content;

public class Book_Comment_Works_list extends BeanParent {

	public Book_Comment_Works_list() {
		super();
	}

	public Book_Comment_Works_list(String data) {
		super();
		this.data = data;
	}

	private String data = "";

	private int page_num;

	public String getData() {
		return data;
	}
	
	public int getPage_num() {
		return page_num;
	}

	public void setPage_num(int page_num) {
		this.page_num = page_num;
	}

	public void setData(String data) {
		this.data = data;
	}

}
