/*
 * Pairs a FavoriteBooks list with a num string, both null until set. num is stored on its own, not
 * computed from the list size.
 */
package cn.xs8.app.content;

import java.util.ArrayList;

public class BookShelfCase extends BeanParent
{
	public BookShelfCase(){
		super();
	}
	private ArrayList<FavoriteBooks> appList;

	private String num;

	public ArrayList<FavoriteBooks> getAppList()
	{
		return appList;
	}

	public void setAppList(ArrayList<FavoriteBooks> appList)
	{
		this.appList = appList;
	}

	public String getNum()
	{
		return num;
	}

	public void setNum(String num)
	{
		this.num = num;
	}
	
}
