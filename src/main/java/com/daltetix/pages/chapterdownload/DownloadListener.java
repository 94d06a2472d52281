/*
 * Receives download progress per chapter and per book, with counts and positions.
 */
package com.daltetix.pages.chapterdownload;

public interface DownloadListener {
   void onChapterStateChange(long qdBookId, long chapterId, int chapterCode, int totalCount, int position);
   void onBookStateChange(long qdBookId, int bookResult, int chapterCode, int totalCount);

}
