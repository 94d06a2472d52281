package cn.xs8.app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply bean; the fields are the JSON members of the server's response.
 */
public class Book_Comment_List extends BeanParent {
	private static final long serialVersionUID = 1L;

	private String list;
	private int page_num;

	public String getList() {
		return list;
	}

	public void setList(String list) {
		this.list = list;
	}

	public int getPage_num() {
		return page_num;
	}

	public void setPage_num(int page_num) {
		this.page_num = page_num;
	}

	public static class BookListItem extends BeanParent {
		private static final long serialVersionUID = 1L;

		private String hot;
		private String news;

		public String getHot() {
			return hot;
		}

		public void setHot(String hot) {
			this.hot = hot;
		}

		public String getNews() {
			return news;
		}

		public void setNews(String news) {
			this.news = news;
		}

		/** The newest comments; when unset, first taken from the "news" member of the given list JSON. */
		public String getNews(String listJson) {
			if (news == null && listJson != null) {
				com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSON.parseObject(listJson);
				news = obj == null ? null : obj.getString("news");
			}
			return news;
		}

	}
}
