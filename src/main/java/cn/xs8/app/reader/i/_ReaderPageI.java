/*
 * Lets a page-turn animation read page size and first/last state, turn pages, and schedule redraws
 * on the page view.
 */
package cn.xs8.app.reader.i;

import android.content.Context;
import android.content.res.Resources;

/**
 * The page view that a page-turn animation drives.
 */
public interface _ReaderPageI {
	Context getContext();

	Resources getResources();

	int getPageWidth();

	int getPageHeight();

	boolean isFirstPage();

	boolean isLastPage();

	void nextPage();

	void prePage();

	void postInvalidate();

	void postInvalidateDelayed(long delayMilliseconds);
}
