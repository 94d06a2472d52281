/*
 * Holds titled groups of recommended books; Model wraps a list of these groups for both
 * first-collection calls.
 */
package cn.xs8.app.api.model;

import java.util.List;

public class FirstRecommend {
	public String title;
	
	public List<Item> list;

	public static class Model extends Base<List<FirstRecommend>> {
	}
	
	public static class Item {
		public String bid;
		public String title;
		public String author;
		public String intro_short;
	}
	
}
