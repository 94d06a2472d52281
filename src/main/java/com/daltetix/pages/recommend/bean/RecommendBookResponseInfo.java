package com.daltetix.pages.recommend.bean;

import java.util.List;

/**
 * One block of a recommendation response: its title and its books.
 */
public class RecommendBookResponseInfo {
    private String title;
    private List<RecommendBookInfoV2> items;

    public String getTitle() {
        return title;
    }

    public List<RecommendBookInfoV2> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "RecommendBookResponseInfo{title=" + title + ", items=" + items + '}';
    }
}
