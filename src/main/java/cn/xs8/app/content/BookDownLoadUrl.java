/*
 * Carries one file_url string with the inherited error fields; the no-argument constructor leaves
 * it null.
 */
package cn.xs8.app.content;

public class BookDownLoadUrl extends BeanParent
{
	public BookDownLoadUrl()
	{
		super();
	}
	public BookDownLoadUrl(String file_url)
	{
		super();
		this.file_url = file_url;
	}

	private String file_url;

	public String getFile_url()
	{
		return file_url;
	}

	public void setFile_url(String file_url)
	{
		this.file_url = file_url;
	}
	
}
