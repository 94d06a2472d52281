/*
 * Static entry points for batch-order statistics, keyed by a source and a book id, with a chapter
 * id for the subscribe events and a URL for the Acg_ methods. Each body is empty, so a call has no
 * effect and returns at once.
 */
package com.daltetix.statistic;

public class BatchOrderStatistic {
    public static void statisticExposure(String from, String bookId) {
    }

    public static void statisticCustomClick(String from, String bookId) {
    }

    public static void statisticGo2Charge(String from, String bookId) {
    }

    public static void statisticSubscribeStart(String from, String bookId, String chapterId) {
    }

    public static void statisticSubscribeSuccess(String from, String bookId, String chapterId) {
    }

    public static void Acg_CB3004(String url) {
    }

    public static void Acg_CB3005(String url) {
    }

    public static void Acg_CB3000(String url) {
    }

    public static void Acg_CB3001(String url) {
    }

    public static void Acg_CB3002(String url) {
    }

}
