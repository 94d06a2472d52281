/*
 * Builds relative route strings, some with query parameters, for React Native screens and modals
 * from book, comic, chapter and page values. The methods are static and keep no state. Several
 * return an empty string when the id or page they need is missing or not positive, and
 * getChapterComments falls back to getBookCommentList.
 */
package com.daltetix.rn.utils;

import android.text.TextUtils;

@Deprecated
public class RNUrlUtils {

    @Deprecated
    public static String getSearch() {
        // The format has no placeholders, so this always returns "/search".
        return String.format("/search");
    }

    @Deprecated
    public static String getBookDetails(long originBookId) {
        String bookId = String.valueOf(originBookId);
        // Ids are printed as given, so 123 gives "/book/123/detail"; zero or negative ids are not
        // checked here.
        return String.format("/book/%1$s/detail", bookId);
    }

    @Deprecated
    public static String getComicBookDetails(long originComicId) {
        String comicId = String.valueOf(originComicId);
        return String.format("/comic/%1$s/detail", comicId);
    }

    @Deprecated
    public static String getBookLastPage(long originBookId) {
        String bookId = String.valueOf(originBookId);
        return String.format("/book/%1$s/lastpage", bookId);
    }

    @Deprecated
    public static String getComicBookLastPage(long originComicId) {
        String comicId = String.valueOf(originComicId);
        return String.format("/comic/%1$s/lastpage", comicId);
    }

    public static String getBookCommentList(long originBookId) {
        String bookId = String.valueOf(originBookId);
        return String.format("/book/%1$s/comment-list", bookId);
    }

    public static String getChapterComments(long originBookId, long chapterId, boolean isInputScroll) {
        String bookId = String.valueOf(originBookId);
        String url;
        // A chapterId of zero or less falls back to the whole book's comment list, and
        // isInputScroll is then ignored.
        if (chapterId > 0) {
            url = String.format("/book/%1$s/%2$s/comment", bookId, String.valueOf(chapterId));
            if (isInputScroll) {
                url += "?behavior=openInput";
            }
        } else {
            url = getBookCommentList(originBookId);
        }

        return url;
    }

    public static String getComicChapterComments(long originComicId, boolean isInputScroll) {
        String url = "";
        // A comic id of zero or less yields an empty string.
        if (originComicId > 0) {
            url = String.format("/comic/%1$s/comment-list", String.valueOf(originComicId));
        }

        return url;
    }

    /**
     * 发送章节留言
     * /modal/publish?type=CHAPTER_COMMENT&bookId=123&chapterId=456
     */
    public static String getChapterCommentDialog(long bookId, long chapterId, String eventId) {
        // A null or empty eventId leaves that parameter out; for example, book 12 and chapter 34
        // give "...bookId=12&chapterId=34".
        if (TextUtils.isEmpty(eventId)) {
            return String.format("/modal/publish?type=CHAPTER_COMMENT&bookId=%1$s&chapterId=%2$s", bookId, chapterId);
        } else {
            return String.format("/modal/publish?type=CHAPTER_COMMENT&bookId=%1$s&chapterId=%2$s&eventId=%3$s", bookId, chapterId, eventId);
        }
    }

    /**
     * /modal/verify
     */
    public static String getVerify() {
        return "/modal/verify";
    }

    public static String getChapterReport(long bookId, long chapterId) {
        String url = "";
        if (chapterId > 0) {
            // Book and chapter are joined with a slash inside targetId, so 7 and 9 give
            // "targetId=7/9"; a chapterId of zero or less returns "".
            url = String.format("/modal/report?targetId=%1$s/%2$s&type=chapterReport", String.valueOf(bookId), String.valueOf(chapterId));
        }
        return url;
    }

    public static String getUserGuide(String page) {
        String url = "";
        // A null or empty page returns "".
        if (!TextUtils.isEmpty(page)) {
            url = String.format("/modal/guide?page=%1$s", page);
        }
        return url;
    }
}
