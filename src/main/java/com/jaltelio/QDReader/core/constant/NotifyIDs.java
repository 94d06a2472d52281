/*
 * Fixed int ids for app notifications, plus two helpers that convert an id between local numbering
 * and QD numbering.
 */
package com.jaltelio.QDReader.core.constant;

public class NotifyIDs {
    /**
     * Local ids run from 1 to 19 with no gaps or repeats.
     */
    public static final int CHAPTER_UPDATE = 1;
    public static final int CHAPTER_UPDATE_ONE = 2;

    public static final int AUTOUPATE_SHOW_INSTALL = 3;
    public static final int DAILY_LOGIN = 4;
    public static final int NEWUSER_LIBAO = 5;
    public static final int CHECK_IN = 6;
    public static final int LIMIT_FREE = 7;
    public static final int MISS_BOOK = 8;
    public static final int READ_AWARD = 9;
    public static final int ADDCHECKIN_AWARD = 10;
    public static final int NEWUSER_NO_READ_SEVENTH = 11;//新用户第7天没有阅读
    public static final int NEWUSER_NO_READ_WEEK_REPEAT = 12;//新用户第7天没有阅读，后续每周重复提醒
    public static final int NEWUSER_NO_VIP_SECOND = 13;//第2天开通VIP
    public static final int NEWUSER_NO_VIP_SEVENTH = 14; //第7天开通VIP
    public static final int NEWUSER_NO_VIP_WEEK_REPEAT = 15;//第7天或未开通VIP，后续每周重复提醒
    public static final int NEWUSER_NO_CHECK_IN_SEVENTH = 16;//新用户第7天没有签到
    public static final int NEWUSER_NO_BALANCE_SEVENTH = 17;//新用户第7天账户点券少于100
    public static final int NO_READ_SEVENTH = 18;//老用户7天内未打开书架
    public static final int NO_READ_WEEK_REPEAT = 19;//老用户7天后每周未打开书架重复提醒

    // Local ids and QD notify ids differ by a fixed offset of 6
    public static int getQDNotifyId(int id) {
        // Shifts up by the offset. For example, CHECK_IN (6) becomes 12, the same int as
        // NEWUSER_NO_READ_WEEK_REPEAT, so a shifted id cannot be told apart from a local one by
        // value alone.
        return id + 6;
    }

    public static int getNotifyID(int id) {
        // Inverse of getQDNotifyId, so getNotifyID(getQDNotifyId(x)) returns x. Inputs below 7
        // come back as zero or negative, outside the local 1..19 range.
        return id - 6;
    }
}
