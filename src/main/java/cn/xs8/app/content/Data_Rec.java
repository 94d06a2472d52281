/*
 * Plain holder for one book record, with public fields and matching accessors, so callers can read
 * or write a field either way.
 */
package cn.xs8.app.content;

public class Data_Rec {
	
	public int bid;
	public String author;
	public String title;
	public String intro_short;
	public String sort_tag;
	
	public String intro;
	
	public int getBid() {
		return bid;
	}
	public void setBid(int bid) {
		this.bid = bid;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIntro_short() {
		return intro_short;
	}
	public void setIntro_short(String intro_short) {
		this.intro_short = intro_short;
	}
	public String getSort_tag() {
		return sort_tag;
	}
	public void setSort_tag(String sort_tag) {
		this.sort_tag = sort_tag;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	
	
	/**
	 * Leaves bid at 0 and every String null.
	 */
	public Data_Rec(){}
	
	/**
	 * Sets five of the six fields; intro is not a parameter, so it stays null until setIntro is
	 * called.
	 */
	public Data_Rec(int bid,String author,String title,String intro_short,String sort_tag)
	{
		this.bid = bid;
		this.author = author;
		this.title = title;
		this.intro_short = intro_short;
		this.sort_tag = sort_tag;
	}
}
