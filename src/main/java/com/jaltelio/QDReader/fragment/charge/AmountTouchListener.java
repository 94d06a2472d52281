package com.jaltelio.QDReader.fragment.charge;

import android.view.MotionEvent;
import android.view.View;

/** A touch on the custom amount field gives it the focus; the field handles the touch itself. */
class AmountTouchListener implements View.OnTouchListener {
    private final ChargeAlipayFragment fragment;

    AmountTouchListener(ChargeAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!v.isFocused()) {
            v.requestFocus();
        }
        return false;
    }
}
