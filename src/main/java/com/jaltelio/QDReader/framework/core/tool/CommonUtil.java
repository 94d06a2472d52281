package com.jaltelio.QDReader.framework.core.tool;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.jaltelio.QDReader.framework.core.ApplicationContext;

/**
 * Text measuring and resource helpers of the framework.
 */
public class CommonUtil {

    public static float getFontWidth(Paint paint, String text) {
        return text == null ? 0 : paint.measureText(text);
    }

    /** Height of a line of the paint's text, from the top to the bottom of its font. */
    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /** The drawable of the application's theme for the attribute. */
    public static Drawable getAttrDrawable(int attrId) {
        android.content.res.TypedArray a = ApplicationContext.getInstance().obtainStyledAttributes(new int[]{attrId});
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }

    /** The value held within [0, max]. */
    public static float limitValue(float max, float value) {
        return Math.max(0f, Math.min(max, value));
    }

    public static void closeApp() {
        com.jaltelio.QDReader.core.util.CommonUtil.closeApp();
    }
}
