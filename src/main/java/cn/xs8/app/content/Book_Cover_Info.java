package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class Book_Cover_Info extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String cid;
	private String title;
	private String bytes;
	private String bid;
	private String author;
	private String aid;
	private String catename;
	private String bookstatus;
	private String pubtime;
	private String last_chapter;
	private int chapter_num;
	private String intro;
	private String comment;
	private String author_books;
	private String recommend;
	private String intro_short;
	private String vipbook;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBytes() {
		return bytes;
	}

	public void setBytes(String bytes) {
		this.bytes = bytes;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getCatename() {
		return catename;
	}

	public void setCatename(String catename) {
		this.catename = catename;
	}

	public String getBookstatus() {
		return bookstatus;
	}

	public void setBookstatus(String bookstatus) {
		this.bookstatus = bookstatus;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getLast_chapter() {
		return last_chapter;
	}

	public void setLast_chapter(String last_chapter) {
		this.last_chapter = last_chapter;
	}

	public int getChapter_num() {
		return chapter_num;
	}

	public void setChapter_num(int chapter_num) {
		this.chapter_num = chapter_num;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getAuthor_books() {
		return author_books;
	}

	public void setAuthor_books(String author_books) {
		this.author_books = author_books;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getIntro_short() {
		return intro_short;
	}

	public void setIntro_short(String intro_short) {
		this.intro_short = intro_short;
	}

	public String getVipbook() {
		return vipbook;
	}

	public void setVipbook(String vipbook) {
		this.vipbook = vipbook;
	}
}
