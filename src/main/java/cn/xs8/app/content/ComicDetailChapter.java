package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class ComicDetailChapter extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String chapter_index;
	private String title;

	public String getChapter_index() {
		return chapter_index;
	}

	public void setChapter_index(String chapter_index) {
		this.chapter_index = chapter_index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
