/*
 * Response bean for a VIP subscription page, holding order and book-subscription flags, a coin
 * cost, a title, short content and a limit_free string, each with a plain getter and setter on top
 * of BeanParent.
 */
package cn.xs8.app.content;

public class VipSubscribePage extends BeanParent {
	private boolean is_ordered;

	public boolean is_ordered() {
		return is_ordered;
	}

	public void setIs_ordered(boolean is_ordered) {
		this.is_ordered = is_ordered;
	}

	private boolean book_subscribe;

	public boolean isBook_subscribe() {
		return book_subscribe;
	}

	public void setBook_subscribe(boolean book_subscribe) {
		this.book_subscribe = book_subscribe;
	}

	/**
	 * Stays 0 unless a setter or parser assigns a cost.
	 */
	private int cost_coin = 0;

	public int getCost_coin() {
		return cost_coin;
	}

	public void setCost_coin(int cost_coin) {
		this.cost_coin = cost_coin;
	}

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private String short_content;

	public String getShort_content() {
		return short_content;
	}

	public void setShort_content(String short_content) {
		this.short_content = short_content;
	}

	private String limit_free;

	public String getLimit_free() {
		return limit_free;
	}

	public void setLimit_free(String limit_free) {
		this.limit_free = limit_free;
	}
}
