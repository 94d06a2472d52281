package cn.xs8.app.content;

import cn.xs8.app.content.JsonData.BeanParent;

/**
 * Carries a status string alongside the error state from BeanParent.
 */
public class MobileStatus extends BeanParent {
	private String status;
}
