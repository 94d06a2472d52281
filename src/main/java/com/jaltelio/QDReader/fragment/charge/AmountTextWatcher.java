/*
 * Keeps the display and the pay button in step with the custom amount field, acting only after the
 * text has changed. A number updates both; an empty field falls back to the preset selection.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/** A typed amount becomes the amount to pay; an empty field brings back the selected preset. */
class AmountTextWatcher implements TextWatcher {
    private final ChargeAlipayFragment fragment;

    AmountTextWatcher(ChargeAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Null or empty text counts as empty; with no preset items, nothing is reselected.
        if (TextUtils.isEmpty(s)) {
            if (fragment.chargeItems.size() > 0) {
                fragment.reselectAmount();
            }
            return;
        }
        try {
            double amount = Double.parseDouble(s.toString());
            fragment.updateDisplayInfo(amount);
            fragment.updateButtonText(amount);
        } catch (NumberFormatException e) {
            // Text that isn't a number, such as "." or "abc", clears the displayed amount and
            // leaves the button text as it was.
            fragment.chargeDisplay.setAmount(null);
        }
    }
}
