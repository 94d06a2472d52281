package com.jaltelio.QDReader.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;

import java.util.regex.Pattern;

/**
 * Screen, click and input helpers of the core.
 */
public class CommonUtil {
    private static final long FAST_CLICK_INTERVAL = 500;
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static long sLastClickTime;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** True when called again within half a second of the last call. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - sLastClickTime < FAST_CLICK_INTERVAL;
        if (!fast) {
            sLastClickTime = now;
        }
        return fast;
    }

    public static int getScreenWidthInPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeightInPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** A phone number outside the mainland: any area code but +86 (an empty one counts as +86). */
    public static boolean isAbroad(String areaCode) {
        if (areaCode == null) {
            return false;
        }
        String code = areaCode.trim();
        return code.length() > 0 && !"+86".equals(code) && !"86".equals(code);
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNO(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    public static boolean isNavigationBarShow(Activity activity) {
        return DeviceUtil.isNavigationBarShow(activity);
    }

    /** The drawable that the context's theme gives the attribute. */
    public static Drawable getAttrDrawable(Context context, int attrId) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attrId});
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }

    public static int getStatusBarHeight2(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Width in pixels of the book covers to ask the cover server for, by the screen's width. */
    public static int getBookCoverImageSize() {
        Context context = ApplicationContext.getInstance();
        int width = context != null ? context.getResources().getDisplayMetrics().widthPixels
                : Resources.getSystem().getDisplayMetrics().widthPixels;
        if (width >= 1080) {
            return 300;
        }
        if (width >= 720) {
            return 180;
        }
        return 150;
    }

    /** Ends the program's process. */
    public static void closeApp() {
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
