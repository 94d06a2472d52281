/*
 * Holds one chapter's purchase and read state, and through items and totalPrice it can also hold a
 * whole list of chapters. VipChapter reads priceInfo for the chapter price and discount when the
 * book is not wholesale.
 */
package com.daltetix.http.model.subscribtion;

import java.util.List;

public class ChapterInfoItem {
    public long chapterId;
    public String chapterName;
    public String summary;
    public int price;
    public int isAuthorize;
    public int authReason;
    public int disableRead;
    public PriceInfoBean priceInfo;
    /**
     * 0：非7天内发布，1：7天内发布
     */
    public int publishTimeIn7Day;
    public int publishTimeCountDown7Day;
    public long wordsCount;
    public long publishTime;
    /**
     * VipChapter treats any value above 0 as a chapter that is48Chapter accepts;
     * getAvailableBalance then subtracts freeBalance from balance, and a value of 0 or below
     * leaves the balance whole.
     */
    public long publishCountdown;

    public int limitFreeChapter;
    public long limitFreeChapterExpiredTime;
    public int chapterShowPicAds;
    /**
     * In the answer for all chapters of a book: the chapters, and the price of those not bought.
     */
    public List<ChapterInfoItem> items;
    public int totalPrice;

    public long getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getSummary() {
        return summary;
    }

    public int getPrice() {
        return price;
    }

    public int getIsAuthorize() {
        return isAuthorize;
    }

    public int getDisableRead() {
        return disableRead;
    }

    public PriceInfoBean getPriceInfo() {
        return priceInfo;
    }

    public List<ChapterInfoItem> getItems() {
        return items;
    }

    public int getTotalPrice() {
        return totalPrice;
    }
}
