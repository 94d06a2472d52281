package com.jaltelio.QDReader.component.entity.bookend;

import java.util.List;

/**
 * Fans section of the book-end page: their number, the reader's rank and level, and the top fans.
 */
public class FansInfo {
    private long total;
    private int fansLevel;
    private Popular rankInfo;
    private List<RankItem> items;

    public long getTotal() {
        return total;
    }

    public int getFansLevel() {
        return fansLevel;
    }

    public Popular getRankInfo() {
        return rankInfo;
    }

    public List<RankItem> getItems() {
        return items;
    }
}
