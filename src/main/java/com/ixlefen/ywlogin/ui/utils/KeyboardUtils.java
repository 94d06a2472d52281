/*
 * Wraps the input method service: one call shows the on-screen keyboard for a view, one hides it
 * for an activity, and one guesses from the window's size whether the keyboard is up.
 */
package com.ixlefen.ywlogin.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    public static void showSoftInput(View view, int flags) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // showSoftInput acts on the view that holds focus, so the view is made focusable and given
        // focus before the keyboard is asked for.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        imm.showSoftInput(view, flags);
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies the window token, so the
            // keyboard can be hidden anyway.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** True when the visible part of the window is cut by more than a fifth of the screen. */
    public static boolean isSoftInputVisible(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int screen = decor.getRootView().getHeight();
        // The gap is compared with one fifth of the full height. With a height of 2000 px and
        // visible.bottom of 1200, the gap of 800 is more than 400, so the result is true. With
        // visible.bottom of 1900, the gap of 100 gives false. A height of 0 gives false.
        return screen > 0 && screen - visible.bottom > screen / 5;
    }
}
