/*
 * Holds four values of a server reply through getter and setter pairs that store and return them
 * unchanged, with no checks. Unset strings stay null and num stays 0.0.
 */
package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class UserConcern extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String title;
	private String authorId;
	/**
	 * The only double of the bean; a whole count arrives here as, for example, 3.0, so callers
	 * round or cast it as they need.
	 */
	private double num;
	private String news;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public double getNum() {
		return num;
	}

	public void setNum(double num) {
		this.num = num;
	}

	public String getNews() {
		return news;
	}

	public void setNews(String news) {
		this.news = news;
	}
}
