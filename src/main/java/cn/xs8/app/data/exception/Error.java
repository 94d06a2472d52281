/*
 * Builds, once when the class loads, a read-only map from error code to the text shown to the
 * user. It holds the no-reply code and eight server codes. CODE_COIN_ZS has no entry, so a lookup
 * for it returns null.
 */
package cn.xs8.app.data.exception;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cn.xs8.app.content.BeanParent;
import cn.xs8.app.global.AppConfig;

/**
 * User-facing text of the server's error codes.
 */
public class Error {

    /**
     * Unmodifiable: calling put on it throws UnsupportedOperationException.
     */
    public static final Map<Integer, String> MESSAGE;

    static {
        Map<Integer, String> m = new HashMap<Integer, String>();
        m.put(BeanParent.CODE_TIMEOUT, BeanParent.MSG_NET_NULL);
        m.put(AppConfig.CODE_TIMEOUT_ONSER, BeanParent.MSG_DEVICE_TIME_OUT);
        m.put(AppConfig.CODE_USER_NULL_ONSER, BeanParent.MSG_USER_NULL_ONSER);
        m.put(AppConfig.CODE_PASSWORD_ERR, BeanParent.MSG_PASSWORD_ERR);
        m.put(AppConfig.CODE_COIN_LESS, BeanParent.MSG_COIN_LESS);
        m.put(AppConfig.CODE_USER_NOT_VIP, BeanParent.MSG_USER_NOT_VIP);
        // Two codes share the same message.
        m.put(AppConfig.CODE_USER_NOT_VIP2, BeanParent.MSG_USER_NOT_VIP);
        m.put(AppConfig.CODE_CHAPTERNULL, BeanParent.MSG_CHAPTER_NULL);
        m.put(AppConfig.CODE_COIN_DEDUCT_FAIL, BeanParent.MSG_COIN_DEDUCT_FAIL);
        MESSAGE = Collections.unmodifiableMap(m);
    }
}
