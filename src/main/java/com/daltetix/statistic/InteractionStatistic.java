/*
 * Exposure and send hooks for month and gift interactions, each taking a chapter id, a book id and
 * page info. All four bodies are empty.
 */
package com.daltetix.statistic;

public class InteractionStatistic {
    public static void statisticMonthExposure(String chapterId, String bookId, String pageInfo) {
    }

    public static void statisticSendMonth(String chapterId, String bookId, String pageInfo) {
    }

    public static void statisticGiftExposure(String chapterId, String bookId, String pageInfo) {
    }

    public static void statisticSendGift(String chapterId, String bookId, String pageInfo) {
    }
}
