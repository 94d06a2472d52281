/*
 * Holds process-wide static state for the VIP chapter flow. It tracks pending login and charge
 * navigation, the book and chapter last charged, whether the present option is open, and whether
 * subscription is needed. The fields are unsynchronized and shared by every caller, and they keep
 * their values until set again or until clearFlags restores the defaults.
 */
package com.jaltelio.QDReader.component.bll.manager;

import com.jaltelio.QDReader.component.setting.CloudConfig;

public class QDVipChapterFlagManager {
    /**
     * -1000 is the reset value that clearFlags writes back for both ids, so any check for "nothing
     * charged" must compare against it.
     */
    private static long CHARGED_CHAPTER_ID = -1000;
    private static long CHARGED_BOOK_ID = -1000;

    private static boolean GOTO_LOGIN = false;
    private static boolean GOTO_CHARGE = false;
    private static boolean OPEN_PRESENT = false;
    /**
     * Defaults to true, unlike the other flags, and clearFlags also resets it to true.
     */
    private static boolean NEED_SUBSCRIBE = true;

    public static void clearFlags() {
        GOTO_LOGIN = false;
        GOTO_CHARGE = false;
        CHARGED_BOOK_ID = -1000;
        CHARGED_CHAPTER_ID = -1000;
        OPEN_PRESENT = false;
        NEED_SUBSCRIBE = true;
    }

    public static boolean isGotoCharge() {
        return GOTO_CHARGE;
    }

    public static void setGotoCharge(boolean gotoCharge) {
        GOTO_CHARGE = gotoCharge;
    }

    public static boolean isGotoLogin() {
        return GOTO_LOGIN;
    }

    public static void setGotoLogin(boolean gotoLogin) {
        GOTO_LOGIN = gotoLogin;
    }

    public static long getChargedChapterId() {
        return CHARGED_CHAPTER_ID;
    }

    public static void setChargedChapterId(long chargedChapterId) {
        CHARGED_CHAPTER_ID = chargedChapterId;
    }

    public static long getChargedBookId() {
        return CHARGED_BOOK_ID;
    }

    public static void setChargedBookId(long chargedBookId) {
        CHARGED_BOOK_ID = chargedBookId;
    }

    public static boolean isOpenPresent() {
        // True only when the local flag is set and the cloud config also enables subscription
        // presents, so setting the flag alone is not enough.
        return OPEN_PRESENT && CloudConfig.getInstance().getIsSubscriptionPresentOpen();
    }

    public static void setOpenPresent(boolean openPresent) {
        OPEN_PRESENT = openPresent;
    }

    public static boolean getNeedSubscribe() {
        return NEED_SUBSCRIBE;
    }

    public static void setNeedSubscribe(boolean isNeedSubscribe) {
        NEED_SUBSCRIBE = isNeedSubscribe;
    }
}
