/*
 * Builds button backgrounds from color strings: a rounded rectangle for the enabled state and
 * another for every other state, with fixed fallback colors when a string cannot be parsed.
 */
package com.ixlefen.ywlogin.ui.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class CommonUtil {
    private static boolean isSpace(String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * StateListDrawable picks the first matching state set, so the enabled entry must come first
     * and the empty set added last catches the disabled state, drawn in the second color.
     */
    public static StateListDrawable getSelector(String enableColorString, String disabletColorString) {
        StateListDrawable selector = new StateListDrawable();
        int defaultColor = parseColorNoException(enableColorString, 0xff3399ff);
        int pressedColor = parseColorNoException(disabletColorString, 0xff99ccff);

        GradientDrawable selectDrawable = getSelectorDrawable(defaultColor);
        selector.addState(new int[]{android.R.attr.state_enabled},
                selectDrawable);
        GradientDrawable defaultDrawable = getSelectorDrawable(pressedColor);
        selector.addState(new int[]{},
                defaultDrawable);
        return selector;
    }

    /**
     * Any exception from parsing, such as a malformed string, returns defValue instead.
     */
    public static int parseColorNoException(String colorString, int defValue) {
        try {
            return Color.parseColor(colorString);
        } catch (Exception exception) {
            return defValue;
        }
    }

    private static GradientDrawable getSelectorDrawable(int defaultColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // A 45 dp radius converted to pixels by DPUtil, large enough to round the ends of typical
        // buttons into pills.
        drawable.setCornerRadius(DPUtil.dip2px(45.0F));
        drawable.setColor(defaultColor);
        return drawable;
    }
}
