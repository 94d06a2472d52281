/*
 * Static calls for comic data: book details, the full chapter list, windows of chapter parts
 * around a reference chapter, a chapter's page list for a given width, and the content of chosen
 * pages for free or VIP chapters. The three public part-list methods differ only in the direction
 * code they pass to one private method. Each result comes wrapped in a ServerResponse.
 */
package com.belveren.api;

import com.belveren.entity.net.ChapterContent;
import com.belveren.entity.net.ChapterList;
import com.belveren.entity.net.Comic;
import com.belveren.entity.net.PageList;
import com.belveren.entity.net.PartList;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;

import java.util.List;

/**
 * 漫画书籍接口类
 */
public class ComicBookApi {
    /**
     * Direction codes passed as the direction argument of getChapterPartList.
     */
    public static final int DIRECTION_BACKWARD = 1;
    public static final int DIRECTION_FORWARD = 2;
    public static final int DIRECTION_BOTH = 3;

    /**
     * A chapter count of three that callers can pass as chapterCount.
     */
    public static final int DEFAULT_CHAPTER_COUNT = 3;

    /**
     * 获取漫画详细信息
     */
    public static ServerResponse<Comic> getComic(long bookId) {
        return null;
    }

    /**
     * 获取章节列表（不包含内容)
     */

    public static ServerResponse<ChapterList> getChapterFullList(long bookId) {
        return null;
    }

    /**
     * 获取章节列表（无内容）正向
     *
     * @param bookId         书籍id
     * @param referChapterId 参照点章节id
     * @param chapterCount   章节数量
     */

    public static ServerResponse<PartList> getChapterPartListForward(long bookId, long referChapterId, int chapterCount) {
        // The private method takes direction before chapterCount and referChapterId last, an order
        // different from this public signature.
        return getChapterPartList(bookId, DIRECTION_FORWARD, chapterCount, referChapterId);
    }

    /**
     * 获取章节列表（无内容）反向
     *
     * @param bookId 书籍id
     */

    public static ServerResponse<PartList> getChapterPartListBackWard(long bookId, long referChapterId, int chapterCount) {
        // Same as the forward call, but with DIRECTION_BACKWARD.
        return getChapterPartList(bookId, DIRECTION_BACKWARD, chapterCount, referChapterId);
    }

    /**
     * 获取章节列表（无内容）双向
     *
     * @param bookId 书籍id
     */

    public static ServerResponse<PartList> getChapterPartListBothSide(long bookId, long referChapterId, int chapterCount) {
        // Same as the forward call, but with DIRECTION_BOTH.
        return getChapterPartList(bookId, DIRECTION_BOTH, chapterCount, referChapterId);
    }


    /**
     * 获取章节列表（无内容）
     *
     * @param bookId         书籍id
     * @param referChapterId 章节id
     * @param direction      拉取方向
     * @param chapterCount   拉取章节数
     */

    private static ServerResponse<PartList> getChapterPartList(long bookId, int direction, int chapterCount, long referChapterId) {
        return null;
    }


    /**
     * 获取某个章节下面的pagelist 不包含内容
     */
    public static ServerResponse<PageList> getPageList(long bookId, long chapterId, int width) {
        // The page list is requested for one chapter at the given width and carries no content.
        return null;
    }

    /**
     * 获取某个章节下载的图解内容
     */
    public static ServerResponse<ChapterContent> getChapterContent(long bookId, long chapterId, int width, List<Long> pageList) {
        // pageList holds page ids as long values and limits which pages' content is requested.
        return null;
    }


    /**
     * Takes the same arguments as getChapterContent, for VIP chapters.
     */
    public static ServerResponse<ChapterContent> getVipChapterContent(long bookId, long chapterId, int width, List<Long> pageList){
        return  null;
    }
}
