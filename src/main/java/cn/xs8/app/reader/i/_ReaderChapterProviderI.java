package cn.xs8.app.reader.i;

import cn.xs8.app.reader.content.ChapterInfo;

/**
 * Gives the chapter before or after the given one (null when there is none yet).
 */
public interface _ReaderChapterProviderI {
	ChapterInfo requestPreChapter(ChapterInfo currentChapterInfo);

	ChapterInfo requestNextChapter(ChapterInfo currentChapterInfo);
}
