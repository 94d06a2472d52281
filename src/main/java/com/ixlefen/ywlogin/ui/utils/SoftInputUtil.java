/*
 * Helpers for the soft keyboard. One is a hit test that reports whether a touch fell outside an
 * EditText; the others hide or show the keyboard through InputMethodManager. The hit test returns
 * false for null and for any view that is not an EditText.
 */
package com.ixlefen.ywlogin.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftInputUtil {
    // 点击位置不在输入框范围内时返回true
    public static boolean isShouldHideSoftInput(View v, MotionEvent event) {
        boolean result = false;
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            // Example: with left 10 and width 100, x = 10 and x = 110 both return true.
            result = !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return result;
    }

    public static void hideSoftInput(Context context, View rootView) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }


    public static void openKeyboard(EditText editText, Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        // The toggle with SHOW_FORCED runs whether or not showSoftInput opened the keyboard.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void closeKeyboard(EditText editText, Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so the field must be attached to a window for the hide to
        // take effect.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

}
