package com.ixlefen.pay.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.ixlefen.pay.R;

/** Colours and backgrounds of the pay screens, taken from the theme's ywpay_main_color. */
public class DrawResUtil {
    private static final int GRAY = 0xFF999999;
    private static final int TEXT = 0xFF333333;
    private static final int DISABLED = 0xFFCCCCCC;

    public static int getAttrColor(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, 0xFFFF3955);
        } finally {
            array.recycle();
        }
    }

    private static int mainColor(Context context) {
        return getAttrColor(context, R.attr.ywpay_main_color);
    }

    /** Main colour when selected, dark text otherwise. */
    public static ColorStateList getAmountTextColor(Context context) {
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{mainColor(context), TEXT});
    }

    /** Main colour while the send-code button can be tapped, gray otherwise. */
    public static ColorStateList getVerCodeTextColor(Context context) {
        return new ColorStateList(new int[][]{{android.R.attr.state_enabled}, {}},
                new int[]{mainColor(context), GRAY});
    }

    /** The pay button: main colour, light gray when disabled. */
    public static Drawable getMainBtn(Context context) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(DISABLED));
        drawable.addState(new int[]{}, new ColorDrawable(mainColor(context)));
        return drawable;
    }

    /** The ticked box: a square in the main colour. */
    public static Drawable getCheckBoxCheckedBG(Context context) {
        return new ColorDrawable(mainColor(context));
    }
}
