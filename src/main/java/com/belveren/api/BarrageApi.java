/*
 * Static calls for a comic's barrage comments, each keyed by comic id, chapter id and chapter
 * part: fetching one page of them, counting them, and adding one, with results wrapped in a
 * ServerResponse.
 */
package com.belveren.api;

import com.belveren.entity.net.BarrageList;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;

/**
 * 获取弹幕接口类
 */

public class BarrageApi {

    /**
     * 获取漫画弹幕列表
     *
     * @param comicId      漫画id
     * @param chapterId    章节id
     * @param chapterPart  章节part
     * @param pageIndex    拉取页
     */

    public static ServerResponse<BarrageList> getComicBarrageList(long comicId, long chapterId, long chapterPart, int pageIndex, int pageSize) {
        // pageIndex picks the page and pageSize sets how many entries it holds.
        return null;
    }

    /**
     * 获取弹幕总数
     */

    public static ServerResponse<Integer> getComicBarrageCount(long comicId, long chapterId, long chapterPart) {
        return null;
    }

    /**
     * 新增弹幕
     */

    public static ServerResponse<Object> addComicBarrage(long comicId, long chapterId, long chapterPart, String barrageContent) {
        return null;
    }

}
