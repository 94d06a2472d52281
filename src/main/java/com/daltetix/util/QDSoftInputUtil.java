/*
 * Shows and hides the soft keyboard for an EditText through InputMethodManager. hideSoftInput
 * closes the keyboard and also clears the field's focus. isShouldHideSoftInput is a hit test that
 * lets a touch handler decide whether a tap landed outside the field, so the keyboard should
 * close.
 */
package com.daltetix.util;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Opens and closes the soft keyboard.
 */
public class QDSoftInputUtil {

    public static void openKeyboard(final EditText editText, Context context) {
        if (editText == null || context == null) {
            return;
        }
        // The field must be focusable in touch mode, or requestFocus fails and the keyboard has
        // nothing to attach to.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Posted so that the field is attached and focused when the keyboard is asked for.
            editText.post(() -> imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT));
        }
    }

    public static void closeKeyboard(EditText editText, Context context) {
        if (editText == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The request goes through the field's window token, so it only works while the field
            // is attached to a window.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Activity activity, EditText editText) {
        closeKeyboard(editText, activity);
        if (editText != null) {
            // Focus is cleared after hiding so the field does not keep its cursor.
            editText.clearFocus();
        }
    }

    /**
     * True when a touch falls outside the focused EditText, so the keyboard is to be closed.
     */
    public static boolean isShouldHideSoftInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            // The field's bounds are in window coordinates, so the event's coordinates must be in
            // the same space for this test to hold.
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch on the edge counts as outside: with left 0
            // and width 100, x = 0 or x = 100 gives true.
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        // A view that is not an EditText, including null, never asks for the keyboard to close.
        return false;
    }
}
