/*
 * Callbacks that report the download state, progress and count for a whole book or for one
 * chapter.
 */
package com.belveren.download2;

public interface DownloadListener {
    void onBookStateChange(long bookId, int state, int progress,int count );
    void onChapterStateChange(long bookId, long chapterId, int state, int progress,int count );
}
