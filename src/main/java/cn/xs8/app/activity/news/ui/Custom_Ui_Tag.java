/*
 * A plain holder for a string value, an int mold and an int id, all set by the constructor.
 */
package cn.xs8.app.activity.news.ui;

public class Custom_Ui_Tag {
	public String value;
	public int mold;
	public int id;

	public Custom_Ui_Tag(String value, int mold, int id) {
		super();
		this.value = value;
		this.mold = mold;
		this.id = id;
	}
}
