/*
 * Holds one private status String, with no getter or setter declared here.
 */
package cn.xs8.app.content;


public class MobileStatus extends BeanParent {
	private String status;
}
