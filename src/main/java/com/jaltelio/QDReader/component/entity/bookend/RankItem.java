package com.jaltelio.QDReader.component.entity.bookend;

/**
 * One of the top fans of a book.
 */
public class RankItem {
    private int rank;
    private String avatar;

    public int getRank() {
        return rank;
    }

    public String getAvatar() {
        return avatar;
    }
}
