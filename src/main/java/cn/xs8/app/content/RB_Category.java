/*
 * Wraps a category list that is kept as one unparsed String.
 */
package cn.xs8.app.content;


public class RB_Category extends BeanParent{
	
	private String cate_list;

	public String getCate_list() {
		return cate_list;
	}

	public void setCate_list(String cate_list) {
		this.cate_list = cate_list;
	}
	
}
