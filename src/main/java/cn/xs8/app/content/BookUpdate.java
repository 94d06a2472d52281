/*
 * Holds bid, dateline, texts and bookstatus, all as strings, with the inherited error fields.
 */
package cn.xs8.app.content;

public class BookUpdate extends BeanParent
{
	public BookUpdate()
	{
		super();
	}
	/**
	 * Sets only bid and dateline; texts and bookstatus stay null until their setters run.
	 */
	public BookUpdate(String bid,String dateline){
		super();
		this.bid = bid;
		this.dateline = dateline;
	}

	private String bid;

	private String dateline;

	private String texts;
	
	private String bookstatus;


	public String getBid()
	{
		return bid;
	}

	public void setBid(String bid)
	{
		this.bid = bid;
	}

	public String getDateline()
	{
		return dateline;
	}

	public void setDateline(String dateline)
	{
		this.dateline = dateline;
	}
	public String getTexts()
	{
		return texts;
	}
	public String getBookstatus()
	{
		return bookstatus;
	}
	public void setTexts(String texts)
	{
		this.texts = texts;
	}
	public void setBookstatus(String bookstatus)
	{
		this.bookstatus = bookstatus;
	}
	
}
