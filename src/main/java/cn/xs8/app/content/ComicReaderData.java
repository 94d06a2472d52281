/*
 * Holds one comic chapter's reader data as plain String fields with getters and setters. No field
 * is validated or converted, so values that look numeric, such as the chapter index and the
 * neighbouring indexes, stay as text and the caller must parse them.
 */
package cn.xs8.app.content;


public class ComicReaderData extends BeanParent{
	
	private String name;
	private String update_time;
	private String cover;
	/**
	 * last_index is kept as a String beside next_index, and nothing here checks that either one is
	 * present or in range.
	 */
	private String last_index;
	private String next_index;
	
	private String comic_id;
	private String chapter_index;
	/**
	 * pics is a single String, not a collection, so any list of pictures it carries has to be
	 * split by whoever reads it.
	 */
	private String pics;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getLast_index() {
		return last_index;
	}
	public void setLast_index(String last_index) {
		this.last_index = last_index;
	}
	public String getNext_index() {
		return next_index;
	}
	public void setNext_index(String next_index) {
		this.next_index = next_index;
	}
	public String getComic_id() {
		return comic_id;
	}
	public void setComic_id(String comic_id) {
		this.comic_id = comic_id;
	}
	public String getChapter_index() {
		return chapter_index;
	}
	public void setChapter_index(String chapter_index) {
		this.chapter_index = chapter_index;
	}
	public String getPics() {
		return pics;
	}
	public void setPics(String pics) {
		this.pics = pics;
	}
}
