/*
 * Small EditText helpers. setMaxLength replaces every existing input filter with a single length
 * cap, and setSection moves the cursor to the end of the text when that text is spannable.
 */
package com.ixlefen.ywlogin.ui.utils;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.widget.EditText;

public class EditTextUtil {
    public static void setMaxLength(EditText editText, int max) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    public static void setSection(EditText editText) {
        CharSequence text = editText.getText();
        if ((text instanceof Spannable)) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }
}
