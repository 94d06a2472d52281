package com.belveren.entity.net;

import java.util.List;

/**
 * The chapters around a reference chapter (ComicBookApi's part list), with the ids of the
 * chapters it holds.
 */
public class PartList extends ChapterList {
    private List<Long> chapterIdList;

    public List<Long> getChapterIdList() {
        return chapterIdList;
    }

    public void setChapterIdList(List<Long> chapterIdList) {
        this.chapterIdList = chapterIdList;
    }
}
