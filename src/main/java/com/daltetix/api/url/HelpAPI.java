/*
 * Returns fixed help-page URLs for the member privilege rules, the gift-giving notes and the
 * sign-in rules. These are complete constant URLs, so unlike the other URL builders they do not
 * use Host.
 */
package com.daltetix.api.url;

public class HelpAPI {
    private static final String HOST = "https://api-dev.example";
    private static final String URL_MEMBER_RIGHT_RULE = "https://help.example/help?siteId=16&cat=11493"; //新版会员特权的规则页(移动端)：
    private static final String URL_GIFT_DONATE_RULE = "https://help.example/mcontent/?siteId=16&catId=11524"; //礼物赠送说明页（移动端）
    private static final String SIGN_RULE = "https://help.example/help?siteId=16&cat=11488";


    /**
     * Each getter returns its constant unchanged, so the result never depends on runtime state.
     */
    public static String getUrlMemberRight() {
        return URL_MEMBER_RIGHT_RULE;
    }

    public static String getUrlGiftDonateRule() {
        return URL_GIFT_DONATE_RULE;
    }

    public static String getSignRuleUrl() {
        return SIGN_RULE;
    }


}
