/*
 * Holds a chapter's id, title and content as strings, each starting as "", with the inherited
 * error fields. The fields are public, so callers can bypass the getters and setters, which add no
 * checks anyway.
 */
package cn.xs8.app.content;

public class BookInfo extends BeanParent
{
	public String chapter_id = "";

	public String chapter_content = "";

	public String chapter_title = "";

	public String getChapter_id()
	{
		return chapter_id;
	}

	public void setChapter_id(String chapter_id)
	{
		this.chapter_id = chapter_id;
	}

	public String getChapter_content()
	{
		return chapter_content;
	}

	public void setChapter_content(String chapter_content)
	{
		this.chapter_content = chapter_content;
	}

	public String getChapter_title()
	{
		return chapter_title;
	}

	public void setChapter_title(String chapter_title)
	{
		this.chapter_title = chapter_title;
	}
}
