/*
 * Three lists of book id and title pairs for free, weekly and most-loved picks, wrapped by
 * RecommendModel for bookRecommend.
 */
package cn.xs8.app.api.model;

import java.util.List;

/**
 * "呼啦啦"
 */
public class Recommend {
	
	/** 限时免费 */
	public List<Item> free;
	
	/** 本周推荐 */
	public List<Item> week;
	
	/** 最受读者欢迎 */
	public List<Item> love;
	
	public static class RecommendModel extends Base<Recommend> {
	}
	
	public static class Item {
		public String bid;
		public String title;
	}

}
