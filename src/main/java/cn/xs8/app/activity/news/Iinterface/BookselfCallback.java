/*
 * Callback with two no-argument notifications, update and back, for an implementer to handle.
 */
package cn.xs8.app.activity.news.Iinterface;

public interface BookselfCallback {
	void update();

	void back();
}
