/*
 * Holds one page of book recommendations: a count, a banner message and a list of
 * RecommendBookInfo items, with plain getters, setters and a debug string.
 */
package com.belveren.recommend.bean;

import java.util.List;

public class RecommendBookResponse {

    private int count;
    private String bannerMsg;
    private List<RecommendBookInfo> items;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getBannerMsg() {
        return bannerMsg;
    }

    public void setBannerMsg(String bannerMsg) {
        this.bannerMsg = bannerMsg;
    }

    public List<RecommendBookInfo> getItems() {
        return items;
    }

    public void setItems(List<RecommendBookInfo> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        // The items appear through each entry's toString, which RecommendBookInfo does not
        // override, so entries print as default object strings; a null list prints as null.
        return "RecommendBookResponse{" +
                "count=" + count +
                ", bannerMsg='" + bannerMsg + '\'' +
                ", items=" + items +
                '}';
    }
}
