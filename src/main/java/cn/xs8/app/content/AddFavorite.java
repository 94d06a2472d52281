/*
 * Wraps one string, favorite_remain, with the inherited error fields; the no-argument constructor
 * leaves it null and the error code 0.
 */
package cn.xs8.app.content;

public class AddFavorite extends BeanParent
{
	public AddFavorite()
	{
		super();
	}
	public AddFavorite(String favorite_remain)
	{
		super();
		this.favorite_remain = favorite_remain;
	}
	
	private String favorite_remain;

	public String getFavorite_remain()
	{
		return favorite_remain;
	}

	public void setFavorite_remain(String favorite_remain)
	{
		this.favorite_remain = favorite_remain;
	}
	
	
}
