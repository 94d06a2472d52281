package com.daltetix.pages.recommend.bean;

/**
 * One tag of a recommended book: its id and its name.
 */
public class RecommendTagInfo {
    private long tagId;
    private String tagName;

    public RecommendTagInfo() {
    }

    public RecommendTagInfo(long tagId, String tagName) {
        this.tagId = tagId;
        this.tagName = tagName;
    }

    public long getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }
}
