/*
 * Supplies the reader's pages. Each getter fills the given draw page and returns a TxtDrawBean.
 * The has and is methods tell whether a move is possible, and the move methods shift by page or by
 * chapter.
 */
package cn.xs8.app.reader.i;

import cn.xs8.app.reader.content.ChapterInfo;
import cn.xs8.app.reader.content.ReaderPageInfo;
import cn.xs8.app.reader.content.TxtDrawBean;

/**
 * Gives the reader its pages, chapter by chapter; asks the listener for a chapter it lacks.
 */
public interface _ReaderProviderI<T extends _ReaderPageDrawI> {

	/**
	 * Receives requests for a chapter the provider lacks; it is registered through
	 * setOnRequestChapterListener.
	 */
	interface OnRequestChapterLintener {
		void request(int code, String url);
	}

	TxtDrawBean getPrePage(T drawPage);

	TxtDrawBean getCurPage(T drawPage);

	TxtDrawBean getNextPage(T drawPage);

	boolean hasPrePage();

	boolean hasNextPage();

	boolean hasPreChapter();

	boolean hasNextChapter();

	boolean isFirstPage();

	boolean isLastPage();

	boolean isFirstChapter();

	boolean isLastChapter();

	void prePage();

	void nextPage();

	void preChapter();

	void nextChapter();

	void setChapterInfo(ChapterInfo info);

	void setFanjian(boolean isJian, boolean isInit);

	void setOnRequestChapterListener(OnRequestChapterLintener listener);

	void setPageInfo(ReaderPageInfo info);
}
