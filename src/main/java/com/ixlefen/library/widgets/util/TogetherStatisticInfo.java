/*
 * Holds int codes for reading-page statistics events, which the existing comments tie to login,
 * subscription, recharge, voucher, ad and membership popups. The class only defines constants.
 */
package com.ixlefen.library.widgets.util;

public class TogetherStatisticInfo {
    public static final int READ_LOGIN_FREE = 1; // 登录未连续订阅
    public static final int READ_LOGIN_SUBSCRIBE = 2; // 登录未订阅本书
    public static final int READ_SUBSCRIBE_BOOK = 3; // 登录订阅本书
    public static final int READ_SUBSCRIBE_CHAPTER = 4; // 订阅当前章节
    public static final int READ_FIRST_RECHARGE = 5; // 首阅弹窗首次充值
    public static final int READ_RECHARGE = 6; // 首阅弹窗继续充值
    public static final int READ_RECHARGE_6 = 7; // 首阅弹窗6元推荐券
    public static final int READ_RECHARGE_12 = 8; // 首阅弹窗12元推荐券
    public static final int READ_RECHARGE_30 = 9; // 首阅弹窗30元推荐券
    public static final int READ_ADCHARGE_CHAPTER_3 = 10; // 章末广告弹窗
    /**
     * Codes continue here at 12, and no constant in this class uses 11, so a new event must take a
     * value that is not already listed.
     */
    public static final int READ_FREETICKET_OWN = 12;//首阅弹窗点击后玩法二立即领取按钮
    public static final int READ_FREETICKET_EMPTY = 13;//首阅弹窗点击后玩法二返回按钮
    public static final int READ_FREETICKET_GAIN = 14;//首阅弹窗点击后玩法二参与按钮
    public static final int READ_MEMBERCHARGE_25_OFF = 15;//首阅弹窗点击领取25元代金券
    public static final int READ_MEMBERCHARGE_FREE = 16;//首阅弹窗点击免费阅读时会员
    public static final int READ_SUBSCRIBE_NEXTCHAPTER = 17; // 订阅双章
}
