/*
 * Holds a list of RecommendBean; getBean returns the stored list itself, not a copy.
 */
package cn.xs8.app.content;


import java.util.ArrayList;

public class RecommendBeanList extends BeanParent{
	
	private ArrayList<RecommendBean> bean;

	public ArrayList<RecommendBean> getBean() {
		return bean;
	}

	public void setBean(ArrayList<RecommendBean> bean) {
		this.bean = bean;
	}

}
