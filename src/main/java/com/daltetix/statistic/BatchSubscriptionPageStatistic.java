/*
 * Static statistics hooks for the batch subscription page, each taking a page id. Every method has
 * an empty body, so a call does nothing beyond evaluating its argument.
 */
package com.daltetix.statistic;

public class BatchSubscriptionPageStatistic {
    public static void Acg_J02(String pageId) {
    }

    public static void Acg_J03(String pageId) {
    }

    public static void Acg_J04(String pageId) {
    }

    public static void Acg_J05(String pageId) {
    }

    public static void Acg_CJ02(String pageId) {
    }

    public static void Acg_CJ03(String pageId) {
    }

    public static void Acg_CJ04(String pageId) {
    }

    public static void Acg_CJ05(String pageId) {
    }

    public static void Acg_P_ording(String pageId) {
    }

    public static void Acg_P_Cording(String pageId) {
    }
}
