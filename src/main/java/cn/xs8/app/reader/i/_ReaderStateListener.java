package cn.xs8.app.reader.i;

import cn.xs8.app.reader.content.ChapterInfo;

/**
 * Told when the reader moves to the next or previous chapter, or finds none.
 */
public interface _ReaderStateListener {
	void onReaderNext(ChapterInfo currentChapter);

	void onReaderPre(ChapterInfo currentChapter);

	void onReaderNotNextChapter(ChapterInfo currentChapter);

	void onReaderNotPreChapter(ChapterInfo currentChapter);
}
