/*
 * Builds the chapter comment-count URL for a book and chapter and fetches it with a blocking GET
 * that returns the raw response.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.core.Host;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

public class ChapterCommentApi {
    private static final String PATH_CHAPTER_COMMENT_NUM = "/api/v1/comment/chapterTotalNew?bookId=%1$s&chapterId=%2$s";

    public static String getChapterCommentNumUrl(long bookId, long chapterId) {
        // Both ids are turned into strings before formatting, so bookId 5 and chapterId 9 produce
        // bookId=5&chapterId=9.
        return String.format(Host.getApiHost() + PATH_CHAPTER_COMMENT_NUM, String.valueOf(bookId), String.valueOf(chapterId));
    }

    public static QDHttpResp getChapterCommentSingle(long bookId, long chapterId) {
        QDHttpClient httpClient = new QDHttpClient.Builder().setLazyLoad(false).setUseCache(false).build();
        return httpClient.get(getChapterCommentNumUrl(bookId, chapterId));
    }
}
