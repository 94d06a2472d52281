package com.jaltelio.QDReader.util;

import android.content.Context;
import android.util.TypedValue;

/** Reads values of the current theme. */
public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    /** The colour that the theme gives the attribute; black where the theme has none. */
    public int getAttrColor(Context context, int attrId) {
        return getAttrValue(context, attrId);
    }

    /** The colour that the theme gives the attribute; black where the theme has none. */
    public int getAttrValue(Context context, int attrId) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attrId, value, true)) {
            return 0xff000000;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return value.resourceId != 0 ? context.getResources().getColor(value.resourceId) : value.data;
    }
}
