/*
 * Holds a single YWPushMessage in a static field; each store replaces the last one, and
 * getStoredMessage returns null until something is stored.
 */
package com.daltetix.push;

import com.ixlefen.push.message.YWPushMessage;

public class PushMessageManager {

    private static YWPushMessage sYWPushMessage = null;

    public static YWPushMessage getStoredMessage() {
        return sYWPushMessage;
    }

    public static void storeYWPushMessage(YWPushMessage YWPushMessage) {
        PushMessageManager.sYWPushMessage = YWPushMessage;
    }
}
