/*
 * Shows the soft keyboard when the custom amount field gains focus and hides it when the field
 * loses focus, using the input method service of the field's own context.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** The keyboard comes with the custom amount field's focus and goes with it. */
class AmountFocusListener implements View.OnFocusChangeListener {
    private final ChargeAlipayFragment fragment;

    AmountFocusListener(ChargeAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            imm.showSoftInput(v, 0);
        } else {
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
