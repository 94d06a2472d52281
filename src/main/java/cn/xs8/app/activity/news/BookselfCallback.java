/*
 * Declares a single no-argument callback, back, for implementers to notify.
 */
package cn.xs8.app.activity.news;

public interface BookselfCallback {
	void back();
}
