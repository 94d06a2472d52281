package cn.xs8.app.reader.i;

import cn.xs8.app.reader.content.ReaderPageInfo;

/**
 * Cuts a chapter's text into pages of type T for the given page metrics.
 */
public interface _ReaderParseI<T> {
	T nextPage(T page, ReaderPageInfo pageInfo, int position);

	T prePage(T page, ReaderPageInfo pageInfo, int position);

	boolean isFirstPage();

	boolean isLastPage();

	int getCurrentPosition();

	void setCurrentReadPosition(int position);

	int getFileSize();
}
