/*
 * Describes one catalogue chapter: its ids, title, timestamp, size, VIP flag, price and neighbour
 * links, where a neighbour id of 0 marks the first or last chapter. It does not extend BeanParent.
 * tid, viptext, title, dateline and bytes have getters but no setters in this class.
 */
package cn.xs8.app.content;

public class BookCatalogue
{
	@Override
	public String toString()
	{
		// cost_coin is left out of this text.
		return "BookCatalogue [tid=" + tid + ", pre_chapter_id="
				+ pre_chapter_id + ", next_chapter_id=" + next_chapter_id
				+ ", viptext=" + viptext + ", title=" + title + ", dateline="
				+ dateline + ", bytes=" + bytes + ", isExsit=" + isExsit + "]";
	}
	private int tid;
	private int pre_chapter_id = 0;
	private int next_chapter_id = 0;
	private String viptext;
	private String title;
	private long dateline;
	private int bytes;
	/**
	 * 当前章节是否存在
	 * */
	private boolean isExsit = false;
	public boolean isExsit()
	{
		return isExsit;
	}
	public void setExsit(boolean isExsit)
	{
		this.isExsit = isExsit;
	}
	public int getTid()
	{
		return tid;
	}
	public String getTitle()
	{
		return title;
	}
	public long getDateline()
	{
		return dateline;
	}
	public int getBytes()
	{
		return bytes;
	}
	public boolean isVip()
	{
		// Only the exact string "1" counts as VIP; null, "0" or any other text gives false.
		return "1".equals(viptext)?true:false;
	}
	public int getPre_chapter_id()
	{
		return pre_chapter_id;
	}
	public void setPre_chapter_id(int pre_chapter_id)
	{
		this.pre_chapter_id = pre_chapter_id;
	}
	public int getNext_chapter_id()
	{
		return next_chapter_id;
	}
	public void setNext_chapter_id(int next_chapter_id)
	{
		this.next_chapter_id = next_chapter_id;
	}
	public boolean isFirstChapter(){
		// Both neighbour ids start at 0, so a catalogue whose links were never set reports itself
		// as both first and last.
		return pre_chapter_id == 0 ? true : false;
	}
	public boolean isLastChapter(){
		return next_chapter_id == 0 ? true : false;
	}
	private int cost_coin;
	public int getCost_coin() {
		return cost_coin;
	}
	public void setCost_coin(int cost_coin) {
		this.cost_coin = cost_coin;
	}

	
	
}
