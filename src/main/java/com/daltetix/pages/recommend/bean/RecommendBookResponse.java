/*
 * Carries a count, a banner message and a list of RecommendBookInfo items as one response object,
 * with a toString that prints all three.
 */
package com.daltetix.pages.recommend.bean;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

public class RecommendBookResponse {

    /**
     * Stored apart from items, and nothing here keeps it equal to the list's size.
     */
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
        // The matching i/o calls with the same id bracket the string building for tracing, so the
        // result goes into a local first and o runs before the return.
        AppMethodBeat.i(70438);
        String str = "RecommendBookResponse{" +
                "count=" + count +
                ", bannerMsg='" + bannerMsg + '\'' +
                ", items=" + items +
                '}';
        AppMethodBeat.o(70438);
        return str;
    }
}
