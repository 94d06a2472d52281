/*
 * Callbacks for book start and end, last-page state, chapter preload and new-chapter requests.
 */
package cn.xs8.app.reader.ui;

public interface OnBookReadListener {
	void onBookStart();
	void onBookEnd();
	void onLastPage(String bookId);
	void onNotLastPage();
	void onPreloadChapter(String bookId,String tid);
	void onRequestNewChapter(String tid, boolean isContinue);
}
