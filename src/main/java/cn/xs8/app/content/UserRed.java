/*
 * Pairs an int uid, which is 0 until set, with an author_msg String that stays null until
 * setAuthor_msg is called.
 */
package cn.xs8.app.content;


public class UserRed extends BeanParent {

	private int uid;

	private String author_msg;

	public String getAuthor_msg() {
		return author_msg;
	}

	public void setAuthor_msg(String author_msg) {
		this.author_msg = author_msg;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

}
