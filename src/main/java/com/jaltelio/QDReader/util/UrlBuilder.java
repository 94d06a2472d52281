package com.jaltelio.QDReader.util;

import android.net.Uri;

/** Addresses of the web pages that the old screens open. */
public class UrlBuilder {
    /** The feedback board (the same product pages as the /tucao route), the reader's name and picture on it. */
    private static final String FEEDBACK_PAGE = "https://support.qq.com/product/";

    public static String buildFeedbackUrl(String appId, String channelId, String headImageUrl, String userName, String userId) {
        return Uri.parse(FEEDBACK_PAGE + appId).buildUpon()
                .appendQueryParameter("channel", channelId)
                .appendQueryParameter("avatar", headImageUrl)
                .appendQueryParameter("nickname", userName)
                .appendQueryParameter("openid", userId)
                .build().toString();
    }
}
