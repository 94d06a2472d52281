/*
 * Holds one private send_status String, with no getter or setter declared here.
 */
package cn.xs8.app.content;


public class MobileSendStatus extends BeanParent {
	private String send_status;
}
