package com.jaltelio.QDReader.launch;

import android.content.Intent;

/**
 * Reads what the splash hands the main screen: whether the user is new (the welfare tab opens on the
 * day's first start), whether a gift waits (its dialog shows) and the gift's text.
 */
public class IntentReader {
    public static final String EXTRA_NEW_USER = "NewUser";
    public static final String EXTRA_CAN_RECEIVE_GIFT = "CanReceiveGift";
    public static final String EXTRA_GIFT_MESSAGE = "GiftMessage";

    public static boolean isOpenWelfare(Intent intent) {
        return intent.getBooleanExtra(EXTRA_NEW_USER, false);
    }

    public static boolean isOpenGift(Intent intent) {
        return intent.getBooleanExtra(EXTRA_CAN_RECEIVE_GIFT, false);
    }

    public static String getGiftBagText(Intent intent) {
        String text = intent.getStringExtra(EXTRA_GIFT_MESSAGE);
        return text == null ? "" : text;
    }
}
