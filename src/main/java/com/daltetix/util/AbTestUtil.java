package com.daltetix.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.Map;

/**
 * The A/B experiments of this device: experiment name to the variant value ("0" is the control).
 * The A/B platform that fills them is an outside service that this build cannot reach, so
 * requestABData finds no experiment and every value stays at its default (the control); it calls
 * back on the main thread as it would after a fetch.
 * Also keeps the start-up flags: the deep-link start, the channel-ad start, and the page that
 * Flutter last reported on top of the stack (kept across starts).
 */
public class AbTestUtil {
    private static final String KEY_TOP_STACK = "ab_test_top_stack_status";
    public static final String EXP_QUICK_READ = "QuickReadAB";
    public static final String EXP_FREE_CHANNEL = "FreeChannelAB";

    /** The app was opened by a deep link, so no preference or quick-read page is pushed. */
    public static boolean isDeepLink = false;
    /** The user came from a channel ad. */
    public static boolean isChannelAd = false;

    private static final Map<String, String> sExpInfoMap = new HashMap<>();
    private static boolean sIsInit = false;

    public interface ABCallBack {
        void callBack();
    }

    public static synchronized void initAbTest(Context context) {
        sIsInit = true;
    }

    public static void requestABData(final ABCallBack callBack) {
        if (!sIsInit) {
            initAbTest(null);
        }
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(callBack::callBack);
        }
    }

    public static boolean isIsinit() {
        return sIsInit;
    }

    public static synchronized Map<String, String> getExpInfoMap() {
        return new HashMap<>(sExpInfoMap);
    }

    public static synchronized String getValue(String key, String defaultValue) {
        String value = sExpInfoMap.get(key);
        return value == null ? defaultValue : value;
    }

    /** Whether this device is in the quick-read experiment (any variant but the control). */
    public static boolean getQuickStatus() {
        return !"0".equals(getValue(EXP_QUICK_READ, "0"));
    }

    /** Whether this device is in the free-channel experiment. */
    public static boolean getChannelStatus() {
        return !"0".equals(getValue(EXP_FREE_CHANNEL, "0"));
    }

    /** Flutter tells whether the reader was on top of the stack ("1") when the app was left. */
    public static void putTopStackStatus(String status) {
        Hawk.put(KEY_TOP_STACK, status == null ? "" : status);
    }

    /** Whether the last book is to be reopened at start. */
    public static boolean isTopStackStatusForStart() {
        String status = Hawk.get(KEY_TOP_STACK, "");
        return "1".equals(status);
    }
}
