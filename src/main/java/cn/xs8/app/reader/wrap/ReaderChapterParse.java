/*
 * Implements _ReaderParseI for TxtDrawBean pages without doing any work. Both paging methods
 * return null, the position, size and page-edge queries return 0 or false, and the setters ignore
 * their arguments, so callers get null instead of a page.
 */
package cn.xs8.app.reader.wrap;

import cn.xs8.app.reader.content.ReaderPageInfo;
import cn.xs8.app.reader.content.TxtDrawBean;
import cn.xs8.app.reader.i._ReaderParseI;

public class ReaderChapterParse implements _ReaderParseI<TxtDrawBean>{

	@Override
	public TxtDrawBean nextPage(TxtDrawBean strings, ReaderPageInfo pageInfo,
			int postion) {
		return null;
	}

	@Override
	public TxtDrawBean prePage(TxtDrawBean strings, ReaderPageInfo pageInfo,
			int postion) {
		return null;
	}

	@Override
	public int getCurrentPosition() {
		return 0;
	}

	@Override
	public void setCurrentReadPosition(int readPosition) {
		
	}

	public void setMaxWidth(int maxWidth) {
		
	}

	public void setLineCount(int lineCount) {
		
	}

	@Override
	public boolean isLastPage() {
		
		return false;
	}

	@Override
	public boolean isFirstPage() {
		
		return false;
	}

	public void setFontSize(int fontSize) {
		
	}

	@Override
	public int getFileSize() {
		
		return 0;
	}


}
