package cn.xs8.app.content;

/**
 * 漫画阅读章节信息
 * 
 * 
 */

public class ComicReaderChapterInfo {
	/**
	 * 漫画id
	 */
	private String comic_id;
	/**
	 * 章节号
	 */
	private String chapter_index;
	/**
	 * 下一个章节序号
	 */
	private String next_index;
	/**
	 * 上一个章节序号
	 */
	private String last_index;
	/**
	 * 标题
	 */
	private String name;

	/**
	 * 具体图片地址
	 */
	private String pic;

	/**
	 * @return the comic_id
	 */
	public String getComic_id() {
		// All fields are null until set. The chapter indexes are kept as strings.
		return comic_id;
	}

	/**
	 * @param comic_id
	 *            the comic_id to set
	 */
	public void setComic_id(String comic_id) {
		this.comic_id = comic_id;
	}

	/**
	 * @return the pic
	 */
	public String getPic() {
		return pic;
	}

	/**
	 * @param pic
	 *            the pic to set
	 */
	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * @return the chapter_index
	 */
	public String getChapter_index() {
		return chapter_index;
	}

	/**
	 * @param chapter_index
	 *            the chapter_index to set
	 */
	public void setChapter_index(String chapter_index) {
		this.chapter_index = chapter_index;
	}

	/**
	 * @return the next_index
	 */
	public String getNext_index() {
		return next_index;
	}

	/**
	 * @param next_index
	 *            the next_index to set
	 */
	public void setNext_index(String next_index) {
		this.next_index = next_index;
	}

	/**
	 * @return the last_index
	 */
	public String getLast_index() {
		return last_index;
	}

	/**
	 * @param last_index
	 *            the last_index to set
	 */
	public void setLast_index(String last_index) {
		this.last_index = last_index;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Only the name is shown, so two chapters with the same title print alike.
		return "name=" + name;
	}

}
