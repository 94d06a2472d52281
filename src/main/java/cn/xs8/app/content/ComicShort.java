/*
 * Carries one page of a comic listing: the page number and the total as ints, and the list itself
 * as one unparsed String.
 */
package cn.xs8.app.content;


public class ComicShort  extends BeanParent{

	private int page_index;
	
	private String comic_list;
	
	/**
	 * list_total is an int, so it reads as 0 when it was never set.
	 */
	private int list_total;

	public int getPage_index() {
		return page_index;
	}

	public void setPage_index(int page_index) {
		this.page_index = page_index;
	}

	public String getComic_list() {
		return comic_list;
	}

	public void setComic_list(String comic_list) {
		this.comic_list = comic_list;
	}

	public int getList_total() {
		return list_total;
	}

	public void setList_total(int list_total) {
		this.list_total = list_total;
	}

}
