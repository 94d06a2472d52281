package cn.xs8.app.reader.i;

import java.util.Vector;

/**
 * A text source paged into lines: nextPage/prePage fill the lines of the page after or before a
 * position, at the set font size, width and line count.
 */
public interface _ReaderI {
	Vector<String> nextPage(Vector<String> lines, int position);

	Vector<String> prePage(Vector<String> lines, int position);

	boolean isFirstPage();

	boolean isLastPage();

	int getCurrentPosition();

	void setCurrentReadPosition(int readPosition);

	int getFileSize();

	void setFontSize(int fontSize);

	void setLineCount(int lineCount);

	void setMaxWidth(int maxWidth);
}
