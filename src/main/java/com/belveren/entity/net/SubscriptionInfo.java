/*
 * Carries the purchase state of one comic: a book-level authorize flag, price and balance, plus
 * one ChapterPriceListBean per listed chapter with its own price and flag. All values are plain
 * ints filled through the setters. Nothing here compares the balance with a price or derives the
 * book flag from the chapter flags.
 */
package com.belveren.entity.net;

import java.util.List;

/**
 * What the reader owns of a comic: isAuthorize 1 means bought (the whole book, or one chapter in
 * the price list), price is the whole book's price and balance the reader's coins.
 */
public class SubscriptionInfo {
    private int isAuthorize;
    private int price;
    private int balance;
    /**
     * Stays null until setChapterPriceList is called, so code that walks it must check for null
     * first.
     */
    private List<ChapterPriceListBean> chapterPriceList;

    public int getIsAuthorize() {
        return isAuthorize;
    }

    public void setIsAuthorize(int isAuthorize) {
        this.isAuthorize = isAuthorize;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public List<ChapterPriceListBean> getChapterPriceList() {
        return chapterPriceList;
    }

    public void setChapterPriceList(List<ChapterPriceListBean> chapterPriceList) {
        this.chapterPriceList = chapterPriceList;
    }

    /**
     * Static nested, so it can be built without an outer instance. Its isAuthorize and price are
     * separate from the outer fields, so a chapter can hold 1 while the book holds 0.
     */
    public static class ChapterPriceListBean {
        private long chapterId;
        private int price;
        private int isAuthorize;

        public long getChapterId() {
            return chapterId;
        }

        public void setChapterId(long chapterId) {
            this.chapterId = chapterId;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getIsAuthorize() {
            return isAuthorize;
        }

        public void setIsAuthorize(int isAuthorize) {
            this.isAuthorize = isAuthorize;
        }
    }
}
