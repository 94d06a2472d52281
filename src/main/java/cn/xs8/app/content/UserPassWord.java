/*
 * Response bean that adds a single utime string to BeanParent.
 */
package cn.xs8.app.content;

public class UserPassWord extends BeanParent {
	private String utime;

	public String getUtime() {
		return utime;
	}

	public void setUtime(String utime) {
		this.utime = utime;
	}
}
