/*
 * Holds a bid string and an int count, both public and set directly.
 */
package cn.xs8.app.content;

public class ClickAgent
{
	public ClickAgent(String bid, int count)
	{
		super();
		this.bid = bid;
		this.count = count;
	}

	public ClickAgent()
	{
		super();
	}

	public String bid;
	public int count;
}
