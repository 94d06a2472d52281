package com.jaltelio.QDReader.core.util;

import android.content.Context;

import java.util.Locale;

/**
 * The old screens' helpers for toasts and the device's language. A toast given a screen's tag
 * shows only while that screen is on top (framework QDToast's desiredActivityName).
 */
public class DensityUtil {

    public static String getTag(Context context) {
        return context == null ? null : context.getClass().getName();
    }

    public static String getToastOffset(Context context) {
        return getTag(context);
    }

    /** The device's language and country, such as zh_CN. */
    public static String getLocaleCode() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /** The width in pixels that book covers are asked for: 300 on screens of density 2 and more, else 150. */
    public static int getCoverImageSize() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().density >= 2 ? 300 : 150;
    }
}
