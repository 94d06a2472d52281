/*
 * Carries one chapters string with the inherited error fields; the no-argument constructor leaves
 * chapters null.
 */
package cn.xs8.app.content;

public class BookChapterPunch extends BeanParent
{
	public BookChapterPunch()
	{
		super();
	}
	public BookChapterPunch(String chapters)
	{
		super();
		this.chapters = chapters;
	}

	private String chapters;

	public String getChapters()
	{
		return chapters;
	}

	public void setChapters(String chapters)
	{
		this.chapters = chapters;
	}
	
	
}
