/*
 * Holds a recommendation payload: three lists of items, each a book id and title.
 */
package cn.xs8.app.api.model;

import java.util.List;

public class Recommand {
	public List<Item> free;
	public List<Item> week;
	public List<Item> love;
	
	public static class RecommandModul extends Base<Recommand> {
		
		
		
	}
	
	public static class Item {
		public String bid;
		public String title;
	}
}
