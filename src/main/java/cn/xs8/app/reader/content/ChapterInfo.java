/*
 * Holds one chapter for the reader as a plain mutable bean. The constructor sets only id and
 * title, so content stays null and position stays 0 until the setters fill them.
 */
package cn.xs8.app.reader.content;

/**
 * One chapter as the reader holds it: id, title and text, and the reading position in it.
 */
public class ChapterInfo {
	private int chapter_id;
	private String chapter_title;
	private String chapter_content;
	/**
	 * Reading position in the chapter; the setter does not check its range.
	 */
	private int position;

	public ChapterInfo(int chapter_id, String chapter_title) {
		this.chapter_id = chapter_id;
		this.chapter_title = chapter_title;
	}

	public int getChapter_id() {
		return chapter_id;
	}

	public void setChapter_id(int chapter_id) {
		this.chapter_id = chapter_id;
	}

	public String getChapter_title() {
		return chapter_title;
	}

	public void setChapter_title(String chapter_title) {
		this.chapter_title = chapter_title;
	}

	public String getChapter_content() {
		return chapter_content;
	}

	public void setChapter_content(String chapter_content) {
		this.chapter_content = chapter_content;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
